/*
 * Cancel button of the notification delete dialog: it only dismisses the dialog and leaves the
 * item and its notification untouched.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

class NotificationDeleteCancelListener implements DialogInterface.OnClickListener {
    final NotificationDeleteActivity activity;

    NotificationDeleteCancelListener(NotificationDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
