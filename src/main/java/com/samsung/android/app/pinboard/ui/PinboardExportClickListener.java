package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

/**
 * Exports the items that are selected at the moment of the click.
 */
class PinboardExportClickListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;

    PinboardExportClickListener(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pinboardPresenter.exportSelected(activity,
                activity.pinboardState.getSelectedItems());
    }
}
