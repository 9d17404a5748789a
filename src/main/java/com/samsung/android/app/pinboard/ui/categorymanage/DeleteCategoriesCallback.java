/*
 * Does the deletion work for the categories selected in the activity. For each selected category,
 * it deletes the items whose category_id matches through ContentManager. Then, in a second pass,
 * it removes each category row by _id from the category URI. Nothing is deleted when the selection
 * is empty or null.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.ui.waitdialog.WorkCallback;

import java.util.List;

class DeleteCategoriesCallback implements WorkCallback {
    final CategoryManageActivity activity;

    DeleteCategoriesCallback(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWork(Bundle args) {
        if (activity.categoryManager.getSelectedCount() > 0) {
            List<CategoryItem> targetItems = activity.categoryManager.getSelectedCategories();
            if (targetItems != null && !targetItems.isEmpty()) {
                // Remove the items of each category before the categories themselves
                for (CategoryItem item : targetItems) {
                    String where = "category_id=" + item.id;
                    ContentManager.deleteCropItemsWhereDefault((Context) activity, where, (String[]) null);
                }
                for (CategoryItem item2 : targetItems) {
                    String where2 = "_id=" + item2.id;
                    // Each category is deleted with its own resolver call. The in-memory list is
                    // not touched here; DeleteFinishedCallback removes the items afterwards.
                    activity.getContentResolver().delete(SmartClipUris.categoryUri, where2, null);
                }
            }
        }
    }

}
