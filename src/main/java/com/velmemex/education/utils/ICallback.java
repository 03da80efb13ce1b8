package com.velmemex.education.utils;

/**
 * Outcome of a file download: the local path on success, a message on error.
 */
public interface ICallback {
    void success(String path);

    void error(String msg);
}
