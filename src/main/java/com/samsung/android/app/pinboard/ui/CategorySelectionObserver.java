/*
 * Content observer that reloads the activity's categories on each change and then refreshes the
 * adapter so the list redraws.
 */
package com.samsung.android.app.pinboard.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * This class implements the {@link ContentObserver} class to reload the categories on changes.
 */
class CategorySelectionObserver extends ContentObserver {

    final CategorySelectionActivity activity;

    CategorySelectionObserver(CategorySelectionActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The reload comes first so that the adapter, which reads activity.categories directly,
        // sees the new data when notified; the adapter may still be null.
        activity.reloadCategories();
        if (activity.categoryAdapter != null) {
            activity.categoryAdapter.notifyDataSetChanged();
        }
    }
}
