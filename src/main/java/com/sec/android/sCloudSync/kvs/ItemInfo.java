package com.sec.android.sCloudSync.kvs;

/**
 * Plain holder of sync state for one row; -1 marks an unknown revision or size.
 */
public class ItemInfo {
    private long revision;
    private boolean dirty;
    private long timestamp;
    private String key;
    private long size;

    /**
     * timestamp is left at 0 here.
     */
    public ItemInfo() {
        revision=-1;
        dirty=false;
        key=null;
        size=-1;
    }

    public ItemInfo(long revision, boolean dirty, long timestamp, String key, long size){
        this.revision=revision;
        this.dirty=dirty;
        this.timestamp=timestamp;
        this.key=key;
        this.size=size;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public boolean isDirty() {
        return dirty;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSize() {
        return size;
    }
}
