/*
 * Finishes the pinboard activity when the DismissCallback reports that a dismissal has happened.
 */
package com.samsung.android.app.pinboard.ui;

import com.samsung.android.app.pinboard.util.DismissCallback;

class PinboardFinishListener implements DismissCallback {
    final PinboardActivity activity;

    PinboardFinishListener(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.finish();
    }
}
