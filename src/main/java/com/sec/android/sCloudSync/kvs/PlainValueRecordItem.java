/*
 * Record item carrying a plain string value on top of key and timestamp, with no deleted flag,
 * unlike ValueRecordItem.
 */
package com.sec.android.sCloudSync.kvs;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlainValueRecordItem extends RecordItem {
    String value;

    public PlainValueRecordItem(String key, Long timestamp, String value) {
        super(key, timestamp);
        this.value = value;
    }

    @Override
    public void parse(Object jsonObject) {
        super.parse(jsonObject);
        JSONObject json=(JSONObject)jsonObject;
        if(json.has("value")) {
            value = json.optString("value");
        }

    }

    @Override
    public Object toJson() throws JSONException {
        // The parent write throws JSONException when key or timestamp is null. A null value leaves
        // no value entry, since JSONObject.put with null removes the name.
        JSONObject jsonObject = (JSONObject)super.toJson();
        jsonObject.put("value", value);
        return jsonObject;
    }
}
