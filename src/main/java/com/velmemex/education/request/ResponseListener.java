/*
 * Callback pair: onSuccess gets the decoded result, onFail gets a message.
 */
package com.velmemex.education.request;

public interface ResponseListener<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
