package com.samsung.android.app.pinboard.ui.categorymanage;

import android.view.View;

import com.samsung.android.app.pinboard.compat.OnItemLongClickCallback;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;

/**
 * A long press enters edit mode when needed and toggles the pressed category.
 */
class CategoryLongClickListener implements OnItemLongClickCallback {
    final CategoryManageActivity activity;

    CategoryLongClickListener(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View parent, View v, int position, long id) {
        // The extra final row is not a category, so a long press on it is not consumed.
        if (activity.dataSource.getCount() == position) {
            return false;
        }
        if (activity.viewMode == ViewMode.NORMAL) {
            CategoryManageActivity.setViewMode(activity, ViewMode.EDIT);
        }
        // The pressed item is toggled even on entry to edit mode, so the first long press selects
        // it.
        int itemId = ((CategoryItem) activity.dataSource.getItems().get(position)).id;
        if (activity.dataSource.isSelected(itemId)) {
            activity.dataSource.deselect(itemId);
        } else {
            activity.dataSource.select(itemId);
        }
        activity.selectAllCheckbox.setChecked(activity.dataSource.isAllSelected());
        activity.updateSelectionUi();
        activity.adapter.setDragging(true);
        activity.invalidateOptionsMenu();
        return true;
    }

}
