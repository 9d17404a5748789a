/*
 * Record item that adds a deleted flag to RecordItem's key and timestamp, reading the flag after
 * the parent's fields and writing it into the parent's JSON object.
 */
package com.sec.android.sCloudSync.kvs;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletableRecordItem extends RecordItem{
    boolean deleted;

    public boolean isDeleted() {
        return deleted;
    }

    public DeletableRecordItem(String key, Long timestamp, boolean deleted) {
        super(key, timestamp);
        this.deleted = deleted;
    }
    @Override
    public void parse(Object jsonObject) {
        super.parse(jsonObject);
        JSONObject json=(JSONObject)jsonObject;
        // The flag is overwritten only when the name is present, so a JSON object without it keeps
        // the value given to the constructor.
        if(json.has("deleted"))
            deleted= json.optBoolean("deleted");

    }
    @Override
    public Object toJson() throws JSONException {
        JSONObject jsonObject = (JSONObject)super.toJson();
        jsonObject.put("deleted", deleted);
        return jsonObject;
    }
}
