package com.samsung.android.app.pinboard.ui.categorymanage;

import android.database.ContentObserver;
import android.os.Handler;

import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;

/**
 * Reloads the categories whenever the provider reports a change, including changes this screen
 * made.
 */
class CategoryContentObserver extends ContentObserver {
    final CategoryManageActivity activity;

    CategoryContentObserver(CategoryManageActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        activity.dataSource.reload();
        if (activity.viewMode == ViewMode.EDIT) {
            // In edit mode the bottom bar needs at least two categories, as in the enter
            // animation.
            if (activity.dataSource.getCount() > 1) {
                activity.bottomBar.setVisible(true);
            } else {
                activity.bottomBar.setVisible(false);
            }
        }
        // setDragging(false) refreshes the rows and lets checkboxes jump to their state without
        // animating.
        activity.adapter.setDragging(false);
        activity.invalidateOptionsMenu();
    }

}
