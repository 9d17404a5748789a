/*
 * Dialog button handler that only dismisses the dialog it is attached to; the update dialog uses
 * it for its negative button.
 */
package com.samsung.android.app.pinboard.update;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final UpdateChecker checker;

    CancelClickListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
