/*
 * Launches the given intent from the pinboard activity after setting the presenter's category id;
 * a missing target activity is logged instead of thrown.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Sets the category to categoryId before the activity starts, so the new screen sees it.
 */
class PinboardLaunchRunnable implements Runnable {
    final PinboardActivity activity;
    final int categoryId;
    final Intent intent;

    PinboardLaunchRunnable(PinboardActivity activity, int categoryId, Intent intent) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.pinboardPresenter.setCategoryId(categoryId);
        try {
            // Nothing is cleared after the run, so running it again launches the same intent with
            // the same category.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SemLogger.error("PinboardActivity", "Activity not found: " + e);
        }
    }
}
