// Stand-in for the utilcode library's Utils (short name h), not served here: keeps the Application.
package com.blankj.utilcode.util;

import android.app.Application;

public final class h {

    private static Application app;

    private h() {
    }

    /** Keeps the application for later use as a context. */
    public static void a(Application application) {
        app = application;
    }

    /** The application given to a(Application), or null before that. */
    public static Application S() {
        // This stub gives null before a(Application) is called, whereas utilcode's Utils.getApp
        // does not return null that way: it throws or looks up the application itself.
        return app;
    }
}
