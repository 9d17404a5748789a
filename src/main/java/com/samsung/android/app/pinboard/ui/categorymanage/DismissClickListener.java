/*
 * Dismisses the dialog when its button is pressed, with no other effect.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final CategoryManageActivity activity;

    DismissClickListener( CategoryManageActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
