package com.velmemex.education.app.questions;

import com.velmemex.education.AppDriver;

/** Shared steps of the question-bank tests: a fresh app logged in as a seeded user. */
final class Bank {
    private Bank() {
    }

    /** Resets the app and logs in as the seeded user 1 through the app's own login call. */
    static void login() throws ReflectiveOperationException {
        AppDriver.reset();
        AppDriver.login("13800000001");
    }
}
