// Stand-in for the PictureSelector library (not served): the gallery is the device's pictures folder; it returns that folder's files of the asked kind, up to the count asked.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        boolean video = request.getIntExtra(PictureSelector.EXTRA_TYPE, 0) == PictureMimeType.ofVideo();
        int max = request.getIntExtra(PictureSelector.EXTRA_MAX, 1);
        List<String> suffixes = new ArrayList<>(video ? Arrays.asList(".mp4", ".3gp", ".mkv", ".webm") : Arrays.asList(".jpg", ".jpeg", ".png"));
        if (!video && request.getBooleanExtra(PictureSelector.EXTRA_GIF, false)) {
            suffixes.add(".gif");
        }

        // Files come straight from this folder in sorted name order, with no choice by the user,
        // whereas the library shows its own gallery grid for picking.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<String> paths = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                int dot = name.lastIndexOf('.');
                if (paths.size() < max && file.isFile() && dot >= 0 && suffixes.contains(name.substring(dot))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PictureSelector.EXTRA_PATHS, paths));
        }
        finish();
    }
}
