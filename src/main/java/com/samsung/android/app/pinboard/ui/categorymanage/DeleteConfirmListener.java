/*
 * Dialog button handler that starts the activity's delete task, whichever button index arrives in
 * which.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CategoryManageActivity activity;

    DeleteConfirmListener(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startDeleteTask();
    }

}
