/*
 * On a click, calls deselectAll when isAllSelected is true and selectAll otherwise, then refreshes
 * the selection title and redraws the list.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.view.View;

class EditToggleListener implements View.OnClickListener {
    final MergedItemReorderActivity activity;

    EditToggleListener(MergedItemReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.isAllSelected()) {
            this.activity.deselectAll();
        } else {
            this.activity.selectAll();
        }
        this.activity.updateSelectionTitle();
        this.activity.adapter.notifyDataSetChanged();
    }
}
