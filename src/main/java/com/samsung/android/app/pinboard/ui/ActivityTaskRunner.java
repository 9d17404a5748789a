/*
 * Runs on demand and asks the activity's presenter to reset its storage-permission state.
 */
package com.samsung.android.app.pinboard.ui;

class ActivityTaskRunner implements Runnable {
    final PinboardActivity activity;

    ActivityTaskRunner(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pinboardPresenter.resetStoragePermission();
    }
}
