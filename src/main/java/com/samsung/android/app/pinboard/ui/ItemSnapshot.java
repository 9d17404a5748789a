package com.samsung.android.app.pinboard.ui;

/**
 * Row snapshot used to compare adapter data; equality is by row id only.
 */
class ItemSnapshot {
    int rowId;
    String groupId;
    int contentSignature;

    /**
     * contentSignature is a hash of the row's columns. A change in it means the same row's content
     * changed.
     */
    public ItemSnapshot(int rowId, String groupId, int contentSignature) {
        this.rowId = rowId;
        this.groupId = groupId;
        this.contentSignature = contentSignature;
    }

    /**
     * Only rowId is compared, so removeAll and indexOf match rows by id even when their content or
     * group differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemSnapshot)) return false;

        ItemSnapshot that = ((ItemSnapshot)o);

        if (this.rowId != that.rowId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only rowId, as in equals, so equal snapshots always have the same hash.
        return rowId;
    }
}
