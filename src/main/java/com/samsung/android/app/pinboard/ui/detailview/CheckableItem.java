/*
 * Pairs an item id with a checked flag that can be changed, so each row of the reorder list keeps
 * its own selection state for the listeners to flip and read.
 */
package com.samsung.android.app.pinboard.ui.detailview;

public class CheckableItem {
    private boolean checked;
    private long itemId;

    public CheckableItem(long id, boolean checked) {
        this.itemId = id;
        this.checked = checked;
    }

    public long getItemId() {
        return this.itemId;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean c) {
        this.checked = c;
    }
}
