/*
 * Dialog button handler that closes the dialog and leaves the create-category activity running,
 * whichever button was pressed.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

//dismiss dialog.
class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final CreateCategoryActivity activity;

    DismissDialogClickListener(CreateCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
};
