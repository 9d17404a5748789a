package com.samsung.android.app.pinboard.ui.categorymanage;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.compat.OnItemClickCallback;
import com.samsung.android.app.pinboard.ui.CreateCategoryActivity;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;

/**
 * Taps open the create screen from the extra final row in normal mode, or toggle selection in edit
 * mode.
 */
class CategoryClickListener implements OnItemClickCallback {
    final CategoryManageActivity activity;

    CategoryClickListener(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View parent, View v, int position, long id) {
        // The row after the last category creates a new one
        if (activity.viewMode == ViewMode.NORMAL && activity.dataSource.getCount() == position) {
            // Creation is blocked at 50, but the limit is checked against the uncategorised count
            // from the helper, not against the number of categories.
            if (CategoryHelper.getUncategorisedCount(activity.hostActivity) >= 50) {
                Toast.makeText(activity.hostActivity, activity.hostActivity.getResources().getString(R.string.toast_category_limit, new Object[]{Integer.valueOf(50)}), Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(activity.hostActivity, CreateCategoryActivity.class);
                // Request code 1000 identifies this create request when the result comes back.
                activity.hostActivity.startActivityForResult(i, 1000);
            }
        } else {
            if (activity.viewMode == ViewMode.EDIT) {
                int itemId = ((CategoryItem) activity.dataSource.getItems().get(position)).id;
                if (activity.dataSource.isSelected(itemId)) {
                    activity.dataSource.deselect(itemId);
                } else {
                    activity.dataSource.select(itemId);
                }
                // Select-all follows the data source after every toggle, so it clears as soon as
                // one item is deselected.
                activity.selectAllCheckbox.setChecked(activity.dataSource.isAllSelected());
                activity.updateSelectionUi();
                activity.adapter.setDragging(true);
            }
            // The menu is refreshed on every other tap, even outside edit mode.
            activity.invalidateOptionsMenu();
        }
    }

}
