/*
 * Flips the checked flag of the tapped row, then refreshes the selection title, redraws the list
 * and updates the delete menu to match the new selection.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.view.View;

import com.samsung.android.app.pinboard.compat.OnItemClickCallback;

class ItemCheckListener implements OnItemClickCallback {
    final MergedItemReorderActivity activity;

    ItemCheckListener(MergedItemReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View parent, View view, int position, long id) {
        boolean checked;
        // The position indexes items directly, so items must stay in the same order as the
        // adapter's rows.
        CheckableItem checkableItem = this.activity.items.get(position);
        if (this.activity.items.get(position).isChecked()) {
            checked = false;
        } else {
            checked = true;
        }
        checkableItem.setChecked(checked);
        this.activity.updateSelectionTitle();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.updateDeleteMenu();
    }
}
