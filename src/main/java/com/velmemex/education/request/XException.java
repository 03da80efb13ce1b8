/*
 * Checked exception with a message; XResponse.verifyData throws it when data is missing.
 */
package com.velmemex.education.request;

public class XException extends Exception {
    public XException(String msg) {
        super(msg);
    }
}
