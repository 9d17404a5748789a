/*
 * Toggles the whole tag list at once, then refreshes the activity's selection UI and redraws the
 * list rows.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.view.View;

/**
 * Handles taps on the "Select All" item.
 * Toggles between selecting/deselecting all items.
 */
class SelectAllClickListener implements View.OnClickListener {

    final TagSelectedActivity activity;

    SelectAllClickListener(TagSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When everything, or the maximum allowed, is already selected, a tap clears all tags;
        // otherwise it selects all.
        if (activity.isAllSelectedOrMax()) {
            activity.deselectAllTags();
        } else {
            activity.selectAllTags();
        }
        activity.updateSelectionUi();
        activity.tagAdapter.notifyDataSetChanged();
    }
}
