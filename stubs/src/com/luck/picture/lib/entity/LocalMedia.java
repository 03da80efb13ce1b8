// Stand-in for the PictureSelector library (not served): one picked media file, by its path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "LocalMedia{path='" + path + "'}";
    }
}
