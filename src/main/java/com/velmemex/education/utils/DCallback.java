package com.velmemex.education.utils;

/**
 * Receives the phone number and the code typed into the phone dialog.
 */
public interface DCallback {
    void call(String phone, String code);
}
