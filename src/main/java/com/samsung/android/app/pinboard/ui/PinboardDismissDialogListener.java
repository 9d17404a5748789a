/*
 * Dismisses the activity's delete dialog and clears the reference to it; it does nothing when the
 * reference is already null.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

class PinboardDismissDialogListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;

    PinboardDismissDialogListener(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.deleteDialog != null) {
            activity.deleteDialog.dismiss();
            activity.deleteDialog = null;
        }
    }
}
