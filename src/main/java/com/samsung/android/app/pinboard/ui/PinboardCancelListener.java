/*
 * Finishes the pinboard activity when the dialog it is attached to is cancelled, for example by
 * pressing Back.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

class PinboardCancelListener implements DialogInterface.OnCancelListener {
    final PinboardActivity activity;

    PinboardCancelListener(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
