/*
 * Reacts to changes in the observed category content by reloading the activity's category list and
 * resyncing the UI. In edit mode, drag-and-drop is enabled only when more than one category
 * remains. The adapter is then refreshed with dragging off, and the options menu is rebuilt.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.database.ContentObserver;
import android.os.Handler;

import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;

class CategoryContentObserver extends ContentObserver {
    final CategoryManageActivity activity;

    CategoryContentObserver(CategoryManageActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        activity.categoryManager.reloadCategories();
        if (activity.mode == ViewMode.EDIT) {
            if (activity.categoryManager.getCount() > 1) {
                activity.dragHelper.setDndMode(true);
            } else {
                activity.dragHelper.setDndMode(false);
            }
        }
        // With dragging false, getView snaps the checkboxes straight to their state after the
        // reload, without animation.
        activity.categoryAdapter.setDragging(false);
        activity.invalidateOptionsMenu();
    }

}
