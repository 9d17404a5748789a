package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

/**
 * Deletes the items that are selected at the moment of the click (the delete dialog's confirm button).
 */
class PinboardExportClickListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;

    PinboardExportClickListener(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pinboardPresenter.deleteContents(activity,
                activity.pinboardState.getSelectedItemIds());
    }
}
