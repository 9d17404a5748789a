/*
 * Uncaught-exception handler for the whole process. It logs the app's version string, then passes
 * the exception to the handler that was the default before this one was installed, if there was
 * one.
 */
package com.samsung.android.app.pinboard;

import android.util.Log;

class CrashReporter implements Thread.UncaughtExceptionHandler {
    final PinboardApplication application;

    CrashReporter(final PinboardApplication pinboardApplication) {
        this.application = pinboardApplication;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable t) {
        Log.e("Pinboard", "Scrapbook version: " + this.application.getVersionString());
        if (this.application.defaultHandler != null) {
            this.application.defaultHandler.uncaughtException(thread, t);
        }
    }
}
