/*
 * On cancel of the dialog, marks the data as not confirmed in preferences and then finishes the
 * pinboard activity.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

class PinboardExitCancelListener implements DialogInterface.OnCancelListener {
    final PinboardActivity activity;

    PinboardExitCancelListener(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        PinboardPreferences.setDataConfirmed(activity.getBaseContext(), false);
        activity.finish();
    }
}
