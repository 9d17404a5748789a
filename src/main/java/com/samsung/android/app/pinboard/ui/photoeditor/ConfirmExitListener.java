package com.samsung.android.app.pinboard.ui.photoeditor;

import android.content.DialogInterface;

// Save and exit.
class ConfirmExitListener implements DialogInterface.OnClickListener {
    final PhotoEditActivity activity;

    /**
     * The activity is held for onSaveRequested when the confirm button is pressed.
     */
    ConfirmExitListener(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onSaveRequested();
    }
}
