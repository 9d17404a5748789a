/*
 * Key and value string pair that can be read from a JSON object and written back to a new one.
 */
package com.sec.android.sCloudSync.kvs;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyValueItem extends JsonParsable{
    String key;
    String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public KeyValueItem(String key, String value) {
        this.key=key;
        this.value=value;
    }

    /**
     * The argument must be a JSONObject. Each field is replaced only when its name is present,
     * otherwise the constructor's value stays.
     */
    @Override
    public void parse(Object jsonObject) {
        JSONObject json=(JSONObject)jsonObject;
        if(json.has("key"))
            key= json.optString("key");

        if(json.has("value"))
            value= json.optString("value");

    }
    @Override
    public void reset() {
        // do nothing.
    }
    /**
     * Either field being null stops the write with a JSONException, so a half-filled pair is never
     * produced.
     */
    public Object toJson() throws JSONException {
        if (key == null || value == null)
            throw new JSONException("RecordORSItem :Input parsing error");
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("key", key);
        jsonObject.put("value", value);
        return jsonObject;
    }
}
