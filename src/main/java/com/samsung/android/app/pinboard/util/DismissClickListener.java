/*
 * Turns a click on the dialog button it is attached to into DismissCallback.onDismiss, whatever
 * the button id. A null callback does nothing.
 */
package com.samsung.android.app.pinboard.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final DismissCallback callback;

    DismissClickListener(DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
