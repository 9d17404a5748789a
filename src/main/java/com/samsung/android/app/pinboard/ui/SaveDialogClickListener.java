/*
 * Dialog button handler that submits the category through the activity's submitCategory, whichever
 * dialog button it is attached to.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

//save click on dialog.
class SaveDialogClickListener implements DialogInterface.OnClickListener {
    final CreateCategoryActivity activity;

    SaveDialogClickListener(CreateCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitCategory();
    }
};
