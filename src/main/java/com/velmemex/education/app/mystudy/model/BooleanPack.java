/*
 * Mutable holder for one boolean, set at construction and changed through status.
 */
package com.velmemex.education.app.mystudy.model;

public class BooleanPack {
    public boolean status = false;

    public BooleanPack(boolean s) {
        status = s;
    }

}
