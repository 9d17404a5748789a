/*
 * Handles taps on rows of the category management list, working on the shared activity's mode and
 * category manager. In normal mode, a tap on the position one past the last category opens the
 * screen that creates a category, unless the limit check stops it. In edit mode, a tap toggles
 * that category's selection and then refreshes the select-all box, the selected count and the
 * list. Every other tap also rebuilds the options menu.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.compat.OnItemClickCallback;
import com.samsung.android.app.pinboard.ui.CreateCategoryActivity;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;

class CategoryClickListener implements OnItemClickCallback {
    final CategoryManageActivity activity;

    CategoryClickListener(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View parent, View v, int position, long id) {
        // The row after the last category creates a new one
        if (activity.mode == ViewMode.NORMAL && activity.categoryManager.getCount() == position) {
            // Fifty is both the threshold and the number shown in the toast; at or above it, no
            // creation screen opens. The count comes from CategoryHelper.getUncategorisedCount,
            // not from the list's own getCount.
            if (CategoryHelper.getUncategorisedCount(activity) >= 50) {
                Toast.makeText(activity, activity.getResources().getString(R.string.toast_category_limit, new Object[]{Integer.valueOf(50)}), Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(activity, CreateCategoryActivity.class);
                // Started for a result under request code 1000, so the activity's result handling
                // must use that same code.
                activity.startActivityForResult(i, 1000);
            }
        } else {
            if (activity.mode == ViewMode.EDIT) {
                int itemId = activity.categoryManager.getCategories().get(position).id;
                if (activity.categoryManager.isCategorySelected(itemId)) {
                    activity.categoryManager.deselectCategory(itemId);
                } else {
                    activity.categoryManager.selectCategory(itemId);
                }
                activity.selectAllCheckBox.setChecked(activity.categoryManager.isAllSelected());
                activity.updateSelectedCount();
                // setDragging also notifies the adapter, so the rows redraw with the new check
                // state. With true, getView skips jumping the checkbox drawables, so the check
                // change can animate.
                activity.categoryAdapter.setDragging(true);
            }
            activity.invalidateOptionsMenu();
        }
    }

}
