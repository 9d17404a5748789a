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
        // Also mixes in groupId and contentSignature, so two snapshots that are equal can have
        // different hashes. Do not use this class as a hash-set or map key.
        int result = rowId;
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + contentSignature;
        return result;
    }
}
