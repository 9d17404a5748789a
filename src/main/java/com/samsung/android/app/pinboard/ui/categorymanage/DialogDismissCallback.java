/*
 * Finish hook for a wait-dialog task. It clears the activity's pending task and, only when built
 * with request code 1, also closes the activity.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.os.Bundle;

import com.samsung.android.app.pinboard.ui.waitdialog.FinishCallback;

class DialogDismissCallback implements FinishCallback {
    final CategoryManageActivity activity;
    final int requestCode;

    DialogDismissCallback(CategoryManageActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onFinish(Bundle args) {
        activity.pendingTask = null;
        if (requestCode == 1) {
            activity.finish();
        }
    }

}
