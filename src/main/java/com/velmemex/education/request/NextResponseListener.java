/*
 * Callback that receives a type string and a course string through next.
 */
package com.velmemex.education.request;

public interface NextResponseListener {
    void next(String type, String course);
}
