/*
 * Dialog button handler that finishes the create-category activity without setting a result or
 * dismissing the dialog itself, whichever button was pressed.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

//finish the activity on click.
class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final CreateCategoryActivity activity;

    FinishDialogClickListener(CreateCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
};
