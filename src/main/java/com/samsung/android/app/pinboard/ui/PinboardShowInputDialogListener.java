/*
 * Builds the replacement with createRenameDialog for the stored file name and keeps it in
 * activity.renameDialog, the field that PinboardTitleWatcher reads to toggle the positive button.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;
import android.view.WindowManager;

/**
 * Replaces any open rename dialog with a new rename dialog and makes it show the keyboard right
 * away.
 */
class PinboardShowInputDialogListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;
    final String fileName;

    PinboardShowInputDialogListener(PinboardActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The isShowing check skips dismissing a dialog that is already closed; the old reference
        // is overwritten either way.
        if (activity.renameDialog != null && activity.renameDialog.isShowing()) {
            activity.renameDialog.dismiss();
        }
        activity.renameDialog = activity.createRenameDialog(fileName);
        // The mode is set before show() so the keyboard comes up as the dialog opens.
        activity.renameDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        activity.renameDialog.show();
    }
}
