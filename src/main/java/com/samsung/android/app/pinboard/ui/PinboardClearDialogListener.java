package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

/**
 * Always drops the rename dialog reference, whether or not it was still showing.
 */
class PinboardClearDialogListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;

    PinboardClearDialogListener(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.renameDialog != null && activity.renameDialog.isShowing()) {
            activity.renameDialog.dismiss();
        }
        activity.renameDialog = null;
    }
}
