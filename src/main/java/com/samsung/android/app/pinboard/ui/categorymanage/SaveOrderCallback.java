/*
 * Stores the current list order of categories as their priorities, giving 0 to the first item, 1
 * to the next, and so on. The observer is unregistered around the writes and registered again
 * before the activity refreshes its categories. Nothing is written when the list is empty.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.ui.waitdialog.WorkCallback;

import java.util.ArrayList;
import java.util.List;

class SaveOrderCallback implements WorkCallback {
    final CategoryManageActivity activity;

    SaveOrderCallback(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWork(Bundle args) {
        if (activity.categoryManager.getCount() > 0) {
            List<CategoryItem> items = activity.categoryManager.getCategories();
            activity.unregisterObserver();
            // Priorities follow the current list order
            int priority = 0;
            // Iterates a copy, so the loop is not affected by changes to the manager's list while
            // priorities are written. Example: the order C,A,B stores C=0, A=1, B=2.
            for (CategoryItem item : new ArrayList<>(items)) {
                CategoryHelper.updatePriority((Context) activity, (long) item.id, priority);
                priority++;
            }
            activity.registerObserver();
            activity.refreshCategories();
        }
    }

}
