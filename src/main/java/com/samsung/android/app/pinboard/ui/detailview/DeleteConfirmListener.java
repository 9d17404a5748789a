/*
 * Handles the delete confirmation. Each checked row's id goes to deleteItem and is removed from
 * both of the activity's parallel lists. If rows remain, the selection is cleared and the list
 * refreshed; otherwise the activity finishes with result -1 and closes.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.DialogInterface;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MergedItemReorderActivity activity;

    DeleteConfirmListener(MergedItemReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The loop walks a copy, so removing entries from items does not shift the indices being
        // walked.
        ArrayList<CheckableItem> tmpList = (ArrayList) this.activity.items.clone();
        int size = tmpList.size();
        for (int index = 0; index < size; index++) {
            CheckableItem item = tmpList.get(index);
            if (item.isChecked()) {
                long id = item.getItemId();
                this.activity.deleteItem(id);
                // Boxing the id selects remove(Object), so the id is removed by value rather than
                // treated as an index.
                this.activity.childIds.remove(Long.valueOf(id));
                this.activity.items.remove(item);
            }
        }
        if (this.activity.childIds.size() > 0) {
            this.activity.deselectAll();
            this.activity.updateSelectionTitle();
            this.activity.adapter.notifyDataSetChanged();
            return;
        }
        this.activity.finishWithResult(-1);
        this.activity.finish();
    }
}
