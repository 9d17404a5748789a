/*
 * Brings the activity up to date after the delete work finishes. It removes the selected
 * categories from the in-memory list and returns to normal mode when none remain; otherwise it
 * refreshes the list with dragging off. It then updates the selected count and clears the pending
 * task.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.os.Bundle;

import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;
import com.samsung.android.app.pinboard.ui.waitdialog.FinishCallback;

class DeleteFinishedCallback implements FinishCallback {
    final CategoryManageActivity activity;

    DeleteFinishedCallback(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(Bundle args) {
        for (CategoryItem item : activity.categoryManager.getSelectedCategories()) {
            activity.categoryManager.removeCategory(item);
        }
        if (activity.categoryManager.getCount() == 0) {
            activity.setMode(ViewMode.NORMAL);
        } else {
            activity.categoryAdapter.setDragging(false);
        }
        activity.updateSelectedCount();
        activity.pendingTask = null;
    }

}
