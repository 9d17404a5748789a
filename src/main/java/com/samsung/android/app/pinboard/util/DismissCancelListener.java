/*
 * Turns a dialog's cancel event into a DismissCallback.onDismiss call, once per cancel. A null
 * callback makes the cancel do nothing.
 */
package com.samsung.android.app.pinboard.util;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
    final DismissCallback callback;

    DismissCancelListener(DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onDismiss();
        }
    }

}
