/*
 * Dismisses the activity's delete dialog when a button wired to this listener is pressed, and
 * nulls the field so later code sees that no dialog is open.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MergedItemReorderActivity activity;

    DismissDialogListener(MergedItemReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.deleteDialog != null) {
            this.activity.deleteDialog.dismiss();
            this.activity.deleteDialog = null;
        }
    }
}
