/*
 * Parses a list reply, given as a JSON string, into a result code, a paging token, one metadata
 * pair and a list of children whose key is the path and whose value is the timestamp text. An
 * instance can be reused: reset clears every field, and parse overwrites only the fields present
 * in the reply while appending to the children list.
 */
package com.sec.android.sCloudSync.kvs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KvsListResponse extends JsonParsable{
    private int resultCode;
    private KeyValueItem metadata;
    private String nextToken=null;
    private ArrayList<KeyValueItem> children;

    public KvsListResponse() {
        children = new ArrayList<>();
    }

    @Override
    public void reset() {
        resultCode=0;
        metadata=null;
        nextToken=null;
        children.clear();
    }
    public int getResultCode() {
        return resultCode;
    }

    public KeyValueItem getMetadata() {
        return metadata;
    }

    @Override
    public void parse(Object jsonObj) throws JSONException {
        JSONObject jsonObject = new JSONObject((String) jsonObj);

        if (jsonObject.has("rcode"))
            resultCode = jsonObject.optInt("rcode");

        if (jsonObject.has("next"))
            nextToken = jsonObject.optString("next");

        if (jsonObject.has("metadata")) {
            JSONArray jsonArrMetadata = jsonObject.getJSONArray("metadata");

            // Each entry replaces metadata, so with entries A then B only B is kept.
            for (int nI = 0; nI < jsonArrMetadata.length(); nI++) {
                JSONObject jsonMetaData = jsonArrMetadata.getJSONObject(nI);
                String mKey = jsonMetaData.optString("key");
                String mValue = jsonMetaData.optString("value");
                metadata = new KeyValueItem(mKey, mValue);
            }
        }

        if (jsonObject.has("children")) {
            JSONArray jsonArrChildren = jsonObject.getJSONArray("children");

            // Children are appended, so parsing a second page without reset adds its entries to
            // the first page's.
            for (int nI = 0; nI < jsonArrChildren.length(); nI++) {
                JSONObject jsonChildren = jsonArrChildren.getJSONObject(nI);

                String key=jsonChildren.optString("path");
                String value=jsonChildren.optString("timestamp");
                children.add(new KeyValueItem(key,value));
            }
        }
    }

    public ArrayList<KeyValueItem> getChildren() {
        return children;
    }

    public String getNextToken() {
        return nextToken;
    }
}
