/*
 * Starts the stored intent from the pinboard activity when run, logging instead of crashing if no
 * activity handles it; unlike PinboardLaunchRunnable, it leaves the category untouched.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.samsung.android.app.pinboard.util.SemLogger;

class PinboardStartActivityRunnable implements Runnable {
    final PinboardActivity activity;
    final Intent intent;

    PinboardStartActivityRunnable(PinboardActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SemLogger.error("PinboardActivity", "Activity not found: " + e);
        }
    }
}
