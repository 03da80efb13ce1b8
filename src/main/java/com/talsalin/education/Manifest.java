/*
 * Exposes the app's custom push permission name as a constant for code to reference.
 */
package com.talsalin.education;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.talsalin.education.permission.MIPUSH_RECEIVE";
    }
}
