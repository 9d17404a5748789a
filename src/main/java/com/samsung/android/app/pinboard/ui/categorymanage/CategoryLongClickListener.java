/*
 * Handles a long-press on a category row. It switches from normal mode to edit mode, then toggles
 * that row's selection and refreshes the select-all box, the selected count, the list and the
 * options menu. A long-press on the create row after the last category is left unhandled.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.view.View;

import com.samsung.android.app.pinboard.compat.OnItemLongClickCallback;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;

class CategoryLongClickListener implements OnItemLongClickCallback {
    final CategoryManageActivity activity;

    CategoryLongClickListener(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View parent, View v, int position, long id) {
        // The create row's position equals the category count; returning false leaves that press
        // unhandled.
        if (activity.categoryManager.getCount() == position) {
            return false;
        }
        if (activity.mode == ViewMode.NORMAL) {
            activity.setMode(ViewMode.EDIT);
        }
        int itemId = activity.categoryManager.getCategories().get(position).id;
        if (activity.categoryManager.isCategorySelected(itemId)) {
            activity.categoryManager.deselectCategory(itemId);
        } else {
            activity.categoryManager.selectCategory(itemId);
        }
        activity.selectAllCheckBox.setChecked(activity.categoryManager.isAllSelected());
        activity.updateSelectedCount();
        activity.categoryAdapter.setDragging(true);
        activity.invalidateOptionsMenu();
        // Returns true to mark the long-press as handled for every category row.
        return true;
    }

}
