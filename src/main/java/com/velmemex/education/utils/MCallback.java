package com.velmemex.education.utils;

/**
 * Single-value result callback; null stands for failure where the caller says so.
 */
public interface MCallback<T> {
    void callback(T t);
}
