package com.velmemex.education.vo;

/**
 * An image to upload, as a "data:image/...;base64," URI.
 */
public class UpLoadImageForm {
    private final String file;

    public UpLoadImageForm(String file) {
        this.file = file;
    }
}
