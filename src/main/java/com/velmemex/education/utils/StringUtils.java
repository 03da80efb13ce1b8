package com.velmemex.education.utils;

public class StringUtils {

    /**
     * True when every string is non-null and not blank.
     */
    public static boolean isValid(String... strings) {
        for (String s : strings) {
            if (s == null || s.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The value when it is valid, otherwise the fallback.
     */
    public static String valid(String value, String fallback) {
        return isValid(value) ? value : fallback;
    }
}
