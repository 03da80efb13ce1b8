package com.velmemex.education.utils;

import java.net.URLDecoder;

public class EncodeUtil {

    /**
     * URL-decodes the text as UTF-8; text that does not decode is returned unchanged.
     */
    public static String tryUrlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
