/*
 * Dismiss handler for the update dialog. It forwards the event to the checker's outside listener,
 * if one is set, then clears the checker's dialog so the next showUpdateDialog call builds a new
 * one.
 */
package com.samsung.android.app.pinboard.update;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final UpdateChecker checker;

    DialogDismissListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (checker.dismissListener != null) {
            checker.dismissListener.onDismiss(dialog);
        }
        checker.updateDialog = null;
    }
}
