/*
 * Holds one metadata value: an id, an optional string and an optional byte blob. The two-argument
 * constructor leaves extraData null.
 */
package com.samsung.android.app.pinboard.datamanger;

public class MetaValueItem {
    public int metaId;
    public String metaValue;
    public byte[] extraData;

    public MetaValueItem(int metaId, String metaValue) {
        this.metaId = metaId;
        this.metaValue = metaValue;
    }

    public MetaValueItem(int metaId, String string, byte[] blob) {
        this.metaId = metaId;
        this.metaValue = string;
        this.extraData = blob;
    }
}
