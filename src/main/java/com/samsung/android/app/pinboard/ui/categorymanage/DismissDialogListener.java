/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final CategoryManageActivity activity;

    DismissDialogListener(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
