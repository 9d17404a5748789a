/*
 * Finishes the notification delete activity whenever its dialog is dismissed, whether by confirm,
 * by cancel or by the key listener.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

class NotificationDeleteDismissListener implements DialogInterface.OnDismissListener {
    final NotificationDeleteActivity activity;

    NotificationDeleteDismissListener(NotificationDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
