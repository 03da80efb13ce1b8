// Stand-in for the Gensee SDK's file helper (not served): deletes a file or a folder with its contents.
package com.gensee.utils;

import java.io.File;

public class FileUtil {
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
