/*
 * Deletable record item that also carries a size, as KvsResponse builds for list entries that have
 * a size field.
 */
package com.sec.android.sCloudSync.kvs;

import org.json.JSONException;
import org.json.JSONObject;

public final class SizedRecordItem extends DeletableRecordItem {
    long size;

    public long getSize() {
        return size;
    }

    public SizedRecordItem(String key, Long timestamp, long size, boolean deleted) {
        super(key, timestamp, deleted);
        this.size = size;
    }

    @Override
    public void parse(Object jsonObject) {
        super.parse(jsonObject);
        JSONObject json=(JSONObject)jsonObject;
        // Without size the constructor value stays. Parsing runs key and timestamp first, then
        // deleted, then size.
        if(json.has("size")) {
            size= json.optLong("size");
        }

    }

    @Override
    public Object toJson() throws JSONException {
        JSONObject jsonObject = (JSONObject)super.toJson();
        jsonObject.put("size", size);
        return jsonObject;
    }
}
