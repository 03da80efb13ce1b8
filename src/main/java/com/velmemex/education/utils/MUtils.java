package com.velmemex.education.utils;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The form in which a password is sent and stored (psw_m5): its MD5.
     */
    public static String getPassword(String password) {
        return getMD5(password);
    }

    /**
     * Host of the URL, or null when there is none.
     */
    public static String getDomainName(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    public static String delHTMLTag(String html) {
        return RegexUtil.filtterHtml(html);
    }
}
