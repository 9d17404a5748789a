/*
 * On a dialog button click, marks the data as not confirmed in preferences and then finishes the
 * pinboard activity.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

class PinboardExitClickListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;

    PinboardExitClickListener(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PinboardPreferences.setDataConfirmed(activity.getBaseContext(), false);
        activity.finish();
    }
}
