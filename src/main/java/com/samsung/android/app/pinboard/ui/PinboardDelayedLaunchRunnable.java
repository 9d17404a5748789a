/*
 * Starts the detail intent held pending on the activity, after setting the presenter's category to
 * the pending category id.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.ActivityNotFoundException;

import com.samsung.android.app.pinboard.util.SemLogger;

class PinboardDelayedLaunchRunnable implements Runnable {
    final PinboardActivity activity;

    PinboardDelayedLaunchRunnable(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pinboardPresenter.setCategoryId(activity.pendingCategoryId);
        try {
            activity.startActivity(activity.pendingDetailIntent);
        } catch (ActivityNotFoundException e) {
            SemLogger.error("PinboardActivity", "Activity not found: " + e);
        }
        // Both pending values are reset even when the launch failed, so a later run cannot reuse
        // stale values.
        activity.pendingDetailIntent = null;
        activity.pendingCategoryId = -10;
    }
}
