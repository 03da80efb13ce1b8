package com.velmemex.education.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageTools {

    /**
     * Reads the image at the uri and returns its bytes as Base64 (URL-safe alphabet when asked),
     * without line breaks; null when it cannot be read.
     */
    public static String decodeBase64(Context context, Uri uri, boolean urlSafe) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), urlSafe ? Base64.URL_SAFE | Base64.NO_WRAP : Base64.NO_WRAP);
        } catch (Exception e) {
            XLog.e(e);
            return null;
        }
    }
}
