/*
 * Holds one row's sync state: local row id, deleted flag, timestamp, key and size, all set through
 * the constructors. The row id is the only field that can change after construction.
 */
package com.sec.android.sCloudSync.kvs;

/**
 * Plain holder of sync state for one row; -1 marks an unknown local row id or size.
 */
public class ItemInfo {
    private long rowId;
    private boolean deleted;
    private long timestamp;
    private String key;
    private long size;

    /**
     * The no-argument form leaves timestamp at the long default of 0, not -1 as it sets for row id
     * and size.
     */
    public ItemInfo() {
        rowId=-1;
        deleted=false;
        key=null;
        size=-1;
    }

    public ItemInfo(long rowId, boolean deleted, long timestamp, String key, long size){
        this.rowId=rowId;
        this.deleted=deleted;
        this.timestamp=timestamp;
        this.key=key;
        this.size=size;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSize() {
        return size;
    }
}
