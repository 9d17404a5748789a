package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;
import android.view.WindowManager;

/**
 * Replaces any open pending dialog with a new rename dialog and makes it show the keyboard right
 * away.
 */
class PinboardShowInputDialogListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;
    final String message;

    PinboardShowInputDialogListener(PinboardActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.pendingDialog != null && activity.pendingDialog.isShowing()) {
            activity.pendingDialog.dismiss();
        }
        activity.pendingDialog = activity.createRenameDialog(message);
        activity.pendingDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        activity.pendingDialog.show();
    }
}
