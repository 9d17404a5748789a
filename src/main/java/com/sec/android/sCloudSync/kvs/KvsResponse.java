/*
 * Parses a key-value sync reply, given as a JSON string, into top-level status fields and three
 * lists of per-key records. When the reply carries storage figures, it also broadcasts them
 * through the Context passed to the constructor. reset restores the starting state between
 * replies. parse itself never clears the lists, so items from a second reply are appended to those
 * of the first.
 */
package com.sec.android.sCloudSync.kvs;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudSync.support.DataSyncLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KvsResponse extends JsonParsable{
    /* StorageInfo : {level, quota, usage, available }*/

    private int resultCode;
    /**
     * Stays 0 until reset or a reply with serverTimestamp sets it.
     */
    private Long serverTimestamp=0L;
    private String maxTimestamp=null;
    private String nextKey=null;
    private String resultMessage=null;

    /**
     * One list entry can land in more than one of these lists: an entry with rcode, value and size
     * adds an item to each of the three.
     */
    private final List<RcodeRecordItem> rcodeItems =new ArrayList<>();
    private final List<ValueRecordItem> valueItems =new ArrayList<>();
    private final List<SizedRecordItem> sizedItems =new ArrayList<>();

    /**
     * Used only to send the quota broadcast.
     */
    private Context context;

    public KvsResponse(Context context) {
        this.context = context;
    }
    
    @Override
    public void reset() {
        // Clears what an earlier reply left behind.
        resultMessage=null;
        maxTimestamp=null;
        nextKey=null;

        // -1 differs from the int default of 0 that a fresh instance starts with, so after reset a
        // reply lacking rcode reports -1.
        resultCode=-1;
        serverTimestamp=0L;

        rcodeItems.clear();
        valueItems.clear();
        sizedItems.clear();
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getMaxTimestamp () {
        return maxTimestamp;
    }

    public String getNextKey() {
        return nextKey;
    }

    public List<ValueRecordItem> getValueItems() {
        return valueItems;
    }

    public List<RcodeRecordItem> getRcodeItems() {
        return rcodeItems;
    }

    public List<SizedRecordItem> getSizedItems() {
        return sizedItems;
    }
    @Override
    public void parse(Object jsonObj) throws JSONException {
        // A string that is not a JSON object makes this constructor throw JSONException.
        JSONObject jsonObject=new JSONObject((String)jsonObj);

        if(jsonObject.has("rcode"))
            resultCode= jsonObject.optInt("rcode");

        if(jsonObject.has("rmsg"))
            resultMessage = jsonObject.optString("rmsg");

        if ( jsonObject.has("maxTimestamp"))
            maxTimestamp= jsonObject.optString("maxTimestamp");

        if (jsonObject.has("nextKey"))
            nextKey= jsonObject.optString("nextKey");

        // The value is read as text and converted with Long.parseLong, so a numeric string such as
        // "1700" gives 1700. Text that is not a number throws NumberFormatException rather than
        // JSONException.
        if (jsonObject.has("serverTimestamp"))
            serverTimestamp=Long.parseLong(jsonObject.optString("serverTimestamp"));

        if (jsonObject.has("storageinfo")) {
            JSONObject jsonStorageinfo=jsonObject.getJSONObject("storageinfo");
            // The broadcast goes out whenever storageinfo is present, whatever its level.
            broadcastQuotaWarning(jsonStorageinfo);
        }
        if (jsonObject.has("list")) {
            JSONArray jsonArrArray = jsonObject.getJSONArray("list");
            for (int nI = 0; nI <  jsonArrArray.length(); nI ++) {
                JSONObject jsonItem = jsonArrArray.getJSONObject(nI);

                // An entry without timestamp or key still produces items, using the optLong and
                // optString defaults.
                Long timestamp = jsonItem.optLong("timestamp");
                String key = jsonItem.optString("key");

                if(jsonItem.has("rcode")) {
                    int code=jsonItem.optInt("rcode");
                    rcodeItems.add(new RcodeRecordItem(key, timestamp, code));
                }

                if(jsonItem.has("value")) {
                    // deleted defaults to false when absent.
                    boolean deleted= jsonItem.optBoolean("deleted");
                    String value = jsonItem.optString("value");

                    valueItems.add(new ValueRecordItem(key,timestamp,value, deleted));
                }

                if ( jsonItem.has("size")) {
                    boolean deleted = jsonItem.optBoolean("deleted");

                    long size = jsonItem.optLong("size");

                    sizedItems.add(new SizedRecordItem(key, timestamp, size, deleted));
                }
            }
        }
    }

    /**
     * Logs the available figure, then sends an implicit broadcast carrying level, quota, usage and
     * available as strings. Each one falls back to the optString default when storageinfo lacks
     * it.
     */
    private void broadcastQuotaWarning (JSONObject jsonStorageinfo) {
        Intent quotaWarning = new Intent("com.sec.android.sCloudQuotaApp.QUOTA_WARNING");
        DataSyncLog.info("KVSResponse","Quota warning recieved. Available= :-" + jsonStorageinfo.optString("available"));
        quotaWarning.putExtra("level", jsonStorageinfo.optString("level"));
        quotaWarning.putExtra("quota", jsonStorageinfo.optString("quota"));
        quotaWarning.putExtra("usage", jsonStorageinfo.optString("usage"));
        quotaWarning.putExtra("available", jsonStorageinfo.optString("available"));
        context.sendBroadcast(quotaWarning);
    }
}
