package com.samsung.android.app.pinboard.ui.detailview;

import android.view.View;

import com.samsung.android.app.pinboard.compat.OnItemClickCallback;

/**
 * Toggles the checked state of the tapped row, then refreshes the title, the list and the delete
 * menu.
 */
class ItemCheckListener implements OnItemClickCallback {
    final MergedItemReorderActivity activity;

    ItemCheckListener(MergedItemReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View parent, View view, int position, long id) {
        boolean z;
        // The position is used as an index into items, so items must keep the same order as the
        // adapter rows.
        CheckableItem checkableItem = (CheckableItem) this.activity.items.get(position);
        if (((CheckableItem) this.activity.items.get(position)).isChecked()) {
            z = false;
        } else {
            z = true;
        }
        checkableItem.setChecked(z);
        this.activity.updateSelectionTitle();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.updateDeleteMenu();
    }
}
