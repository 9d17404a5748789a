/*
 * Closes the dialog on any button press without touching the activity, whatever value which holds.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PhotoEditActivity activity;

    DismissDialogListener(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
