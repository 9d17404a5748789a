/*
 * Record item pairing a key and timestamp with a per-item result code, as KvsResponse builds from
 * list entries that carry rcode.
 */
package com.sec.android.sCloudSync.kvs;

import org.json.JSONException;
import org.json.JSONObject;

public final class RcodeRecordItem extends RecordItem {
    private int resultCode;

    public RcodeRecordItem(String key, Long timestamp, int resultCode) {
        super(key,timestamp);
        this.resultCode=resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void parse(Object jsonObject) {
        super.parse(jsonObject);
        JSONObject json=(JSONObject)jsonObject;
        // When rcode is absent, the code given to the constructor is kept.
        if(json.has("rcode")) {
            resultCode = json.optInt("rcode");
        }

    }
    @Override
    public Object toJson() throws JSONException {
        JSONObject jsonObject = (JSONObject)super.toJson();
        // rcode is always written, as a JSON number.
        jsonObject.put("rcode", resultCode);
        return jsonObject;
    }
}
