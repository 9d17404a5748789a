package com.samsung.android.app.pinboard.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Sets the category to requestCode before the activity starts, so the new screen sees it.
 */
class PinboardLaunchRunnable implements Runnable {
    final PinboardActivity activity;
    final int requestCode;
    final Intent intent;

    PinboardLaunchRunnable(PinboardActivity activity, int requestCode, Intent intent) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.pinboardPresenter.setCategoryId(requestCode);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SemLogger.error("PinboardActivity", "Activity not found: " + e);
        }
    }
}
