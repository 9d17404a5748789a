/*
 * Deletable record item carrying a string value; KvsResponse builds one for each list entry that
 * has a value field.
 */
package com.sec.android.sCloudSync.kvs;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValueRecordItem extends DeletableRecordItem {
    String value;

    public String getValue() {
        return value;
    }

    public ValueRecordItem(String key, Long timestamp, String value, boolean deleted) {
        super(key, timestamp, deleted);
        this.value=value;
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
        JSONObject jsonObject = (JSONObject)super.toJson();
        // The output holds key, timestamp, deleted and value, each added by one level of the class
        // chain.
        jsonObject.put("value", value);
        return jsonObject;
    }
}
