/*
 * Base record of a key and a boxed timestamp, read from a JSONObject and written to a new one.
 * Every subclass calls these methods first and then adds its own fields.
 */
package com.sec.android.sCloudSync.kvs;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordItem extends JsonParsable{
    protected String key;
    /**
     * Boxed so that the timestamp can be null, which toJson rejects.
     */
    protected Long timestamp;

    public String getKey() {
        return key;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public RecordItem(String key, Long timestamp) {
        this.key=key;
        this.timestamp=timestamp;
    }

    @Override
    public void parse(Object jsonObject) {
        JSONObject json=(JSONObject)jsonObject;
        if(json.has("key"))
            key= json.optString("key");

        if(json.has("timestamp"))
            timestamp= json.optLong("timestamp");
    }

    @Override
    public void reset() {
        // do nothing.
    }

    public Object toJson() throws JSONException {
        // Both fields are required on write, and every subclass inherits this check through
        // super.toJson.
        if (key == null || timestamp == null)
            throw new JSONException("RecordItemWithResponse :Input parsing error");
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("key", key);
        jsonObject.put("timestamp", timestamp);
        return jsonObject;
    }
}
