package com.samsung.android.app.pinboard.ui.categorymanage;

import android.view.View;

/**
 * Toggles between selecting and deselecting every category, driven by the checkbox state before
 * the click.
 */
class SelectAllClickListener implements View.OnClickListener {
    final CategoryManageActivity activity;

    SelectAllClickListener(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The checkbox is read before it is flipped below, so unchecked here means the user wanted
        // it checked after the click.
        if (!activity.selectAllCheckBox.isChecked()) {
            activity.categoryManager.selectAll();
        } else {
            activity.categoryManager.deselectAll();
        }
        activity.selectAllCheckBox.setChecked(!activity.selectAllCheckBox.isChecked());
        activity.updateSelectedCount();
        activity.categoryAdapter.setDragging(true);
        activity.invalidateOptionsMenu();
    }
}
