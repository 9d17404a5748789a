/*
 * Builds and sends key-value store requests for one content id. Each method reads the base URL
 * from the auth manager and appends a path constant, the auth query parameters, ctid and its own
 * arguments. It then stores an API code through setLastApi and hands the URL, plus a JSON array
 * body for writes, to handleRequest. Every call fills and returns the same KVSResponse, so a
 * returned response is overwritten by the next call on this manager and must be read first. A
 * missing base URL always ends in SyncException(3), and a record that fails JSON conversion ends
 * in SyncException(2). The cloud prepare, start and end calls report the previously recorded API
 * code together with a success or error marker.
 */
package com.sec.android.sCloudSync.ServiceManagers;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.sec.android.sCloudSync.Records.KVSResponse;
import com.sec.android.sCloudSync.Records.RecordBase;
import com.sec.android.sCloudSync.Records.RecordSetItem;
import com.sec.android.sCloudSync.Tools.AppTool;
import com.sec.android.sCloudSync.Tools.UriTool;
import com.sec.android.sCloudSync.Util.LOG;
import com.sec.android.sCloudSync.Util.SyncException;

import java.util.Iterator;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.sec.android.sCloudSync.ServiceManagers.KVSConstants.*;

/**
 * KVSService Manager Class.
 */

public class KVSServiceManager extends AbstractServiceManager implements IRecordServiceManager {
    private static final String TAG = "KVSServiceManager";
    private static final String APP_ID_HEADER = "x-sc-appid";
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Computed once at class load from the Build values. Every request made through this manager
     * uses the same user-agent text.
     */
    private static final String DETAIL = "; sw=" + Build.VERSION.RELEASE + "; android="
            + Build.VERSION.SDK_INT + "; DataSync=2.6.0";
    private static final String USER_AGENT = Build.MODEL + "; " + Build.DISPLAY + DETAIL;
    /**
     * Shared response object that every method passes to handleRequest and then returns to its
     * caller.
     */
    KVSResponse mKVSResponse;

    public KVSServiceManager(Context context, String cid, ICloudServiceManager cloud) {
        super(context, cid, cloud);
        this.mKVSResponse = new KVSResponse(mContext);
        // Registers this object with mNetClient as its helper, which links the client to this
        // class's addHeaderForApi and getUserAgent overrides.
        mNetClient.setServiceApiHelper(this);
    }

    @Override
    public KVSResponse deleteItems(List<RecordBase> recordsDelete) throws SyncException {
        // A null list returns null without sending anything and leaves the last API code
        // unchanged. An empty list still sends the body "[]".
        if (recordsDelete == null)
            return null;

        String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();
        if (baseUrl == null) {
            LOG.f(TAG, "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder url = new StringBuilder(baseUrl);
        url.append(DELETE);
        // The URL becomes base + "/kvs/?action=delete" + put parameters + ctid.
        url.append(mCloudServiceManager.getAuthManager().getPutApiParams(mCid));
        UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());
        Iterator<RecordBase> it = recordsDelete.iterator();
        RecordBase temp;
        JSONObject deleteobject;
        JSONArray deletekeys = new JSONArray();

        while (it.hasNext()) {
            temp = it.next();
            try {
                // Each record must convert to a JSONObject. The first record that fails aborts the
                // whole batch before any request is made.
                deleteobject = (JSONObject) temp.toJSON();
            } catch (JSONException e) {
                LOG.f(TAG, "JSON PARSER Exception");
                throw new SyncException(2);
            }

            deletekeys.put(deleteobject);
        }

        // The code is stored before the request, so it is recorded even when handleRequest throws.
        // A later servicePrepare or serviceEnd call reports it.
        mCloudServiceManager.setLastApi(API.KVS.DELETE);

        // The body is the array text, for example "[{...},{...}]" for two records.
        handleRequest(0, url.toString(), mKVSResponse, deletekeys.toString());
        return mKVSResponse;
    }

    @Override
    public KVSResponse setItems(List<RecordSetItem> recordsSet) throws SyncException {
        if (recordsSet == null)
            return null;

        String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();
        if (baseUrl == null) {
            LOG.f(TAG, "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder url = new StringBuilder(baseUrl);
        url.append(SET);
        url.append(mCloudServiceManager.getAuthManager().getPutApiParams(mCid));
        UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());
        Iterator<RecordSetItem> it = recordsSet.iterator();
        RecordSetItem temp;
        JSONObject insertKeyObject;
        JSONArray setkeys = new JSONArray();
        // The count is logged before conversion, so it still appears when a record later fails.
        LOG.i(TAG, "RecordDataItem Size = " + recordsSet.size());
        while (it.hasNext()) {
            temp = it.next();

            try {
                // Uses the same all-or-nothing conversion as deleteItems: one bad record stops the
                // set before the request.
                insertKeyObject = (JSONObject) temp.toJSON();
            } catch (JSONException e) {
                LOG.f(TAG, "JSON PARSER Exception");
                throw new SyncException(2);
            }

            setkeys.put(insertKeyObject);
        }

        mCloudServiceManager.setLastApi(API.KVS.SET);

        handleRequest(0, url.toString(), mKVSResponse, setkeys.toString());
        return mKVSResponse;
    }

    @Override
    public KVSResponse getItems(List<String> keyIDs) throws SyncException {

        String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();
        if (baseUrl == null) {
            LOG.f(TAG, "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder url = new StringBuilder(baseUrl);
        url.append(ITEM);
        url.append(mCloudServiceManager.getAuthManager().getGetApiParams(mCid));
        UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());

        Iterator<String> it = keyIDs.iterator();

        while (it.hasNext()) {
            // Each key becomes a separate repeated parameter, for example keys "a" and "b" add
            // "&key=a&key=b". An empty list adds no key parameter.
            url.append("&key=" + Uri.encode(it.next()));
        }

        mCloudServiceManager.setLastApi(API.KVS.ITEM);

        handleRequest(1, url.toString(), mKVSResponse);

        return mKVSResponse;
    }

    @Override
    public KVSResponse getKeys(String start_key, int count) throws SyncException {

        String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();
        if (baseUrl == null) {
            LOG.f(TAG, "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder url = new StringBuilder(baseUrl);
        url.append(GETKEYS);
        url.append(mCloudServiceManager.getAuthManager().getGetApiParams(mCid));
        // start_key is URL encoded, for example "k1" with count 50 adds "&start=k1&count=50"
        // before ctid.
        url.append(START + Uri.encode(start_key));
        url.append(COUNT + count);
        UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());

        mCloudServiceManager.setLastApi(API.KVS.KEYS);

        handleRequest(1, url.toString(), mKVSResponse);

        return mKVSResponse;
    }

    @Override
    public KVSResponse getUpdates(String start_key, String sync_key, int count) throws SyncException {
        String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();
        if (baseUrl == null) {
            LOG.f(TAG, "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder url = new StringBuilder(baseUrl);
        url.append(UPDATE);
        url.append(mCloudServiceManager.getAuthManager().getGetApiParams(mCid));
        // start_key fills the start_timestamp parameter. A key parameter is added only when
        // sync_key is neither null nor empty.
        url.append(START_TIMESTAMP +start_key);
        if (sync_key != null && !sync_key.equals("")) {
            url.append("&key=" + Uri.encode(sync_key));
        }
        url.append(COUNT +count);
        UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());

        mCloudServiceManager.setLastApi(API.KVS.UPDATES);

        handleRequest(1, url.toString(), mKVSResponse);
        return mKVSResponse;
    }

    @Override
    public long getServerTimeStamp() throws SyncException {
        String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();
        long timestamp = 0;
        if (baseUrl == null) {
            LOG.f(TAG, "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder url = new StringBuilder(baseUrl);
        url.append(TIMESTAMP);
        url.append(mCloudServiceManager.getAuthManager().getGetApiParams(mCid));
        UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());
        mCloudServiceManager.setLastApi(API.KVS.TIMESTAMP);
        handleRequest(1, url.toString(), mKVSResponse);
        // Reads the code from the shared response after the request. Code 0 yields the server
        // timestamp. Any other code leaves the result at 0, so a caller cannot tell that case
        // apart from a zero timestamp.
        if (mKVSResponse != null) {
            int responseCode = mKVSResponse.getResponseCode();
            if (responseCode == 0) {
                timestamp = mKVSResponse.getServerTimeStamp();
                LOG.i(TAG, " The server time stamp received is "
                        + timestamp);
            } else {
                LOG.i(TAG, "There was an error in the request."
                        + "Error Response code obtained" + responseCode);
            }

        }

        return timestamp;
    }

    @Override
    public void addHeaderForApi(HttpUriRequest request) {
        // Adds the app id header to every request the net client passes in.
        request.addHeader(APP_ID_HEADER, APP_ID);
    }

    @Override
    public String getUserAgent() {
        return USER_AGENT;
    }
    
    public KVSResponse servicePrepare(String trigger, boolean success, String size) throws SyncException {
    	String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();
    	if (baseUrl == null) {
    		LOG.f(TAG, "There is NO Base URL.");
    		throw new SyncException(3);
    	}
    	StringBuilder url = new StringBuilder(baseUrl);
    	url.append(CLOUD_PREPARE);
    	url.append(mCloudServiceManager.getAuthManager().getGetApiParams(mCid));
    	UriTool.addUriParameter(url, CDID, AppTool.getClientDeviceId(mContext));
    	UriTool.addUriParameter(url, DID, mCloudServiceManager.getAuthManager().getDeviceID());
    	UriTool.addUriParameter(url, TRIGGER, SYNC_SELF);
    	UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());
    	// getLastApi is read before setLastApi overwrites it on the next line, so the report names
    	// the previous call. After a successful setItems with size "5" this sends "216r5";
    	// swapping the two lines would report 810 instead.
    	UriTool.addUriParameter(url, RESULT, mCloudServiceManager.getLastApi() + (success ? RESULT_RCODE : RESULT_ERROR) + size);
    	mCloudServiceManager.setLastApi(API.CLOUD.PREPARE);
    	handleRequest(1, url.toString(), mKVSResponse);
    	return mKVSResponse;
    }
    
    public KVSResponse serviceStart(String trigger) throws SyncException {
    	String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();
    	if (baseUrl == null) {
    		LOG.f(TAG, "There is NO Base URL.");
    		throw new SyncException(3);
    	}
    	StringBuilder url = new StringBuilder(baseUrl);
    	url.append(CLOUD_START);
    	url.append(mCloudServiceManager.getAuthManager().getGetApiParams(mCid));
    	UriTool.addUriParameter(url, CDID, AppTool.getClientDeviceId(mContext));
    	UriTool.addUriParameter(url, DID, mCloudServiceManager.getAuthManager().getDeviceID());
    	// Unlike servicePrepare, this call forwards the caller's trigger, such as SYNC_PUSH or
    	// SYNC_SELF.
    	UriTool.addUriParameter(url, TRIGGER, trigger);
    	UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());
    	mCloudServiceManager.setLastApi(API.CLOUD.START);
    	handleRequest(1, url.toString(), mKVSResponse);
    	return mKVSResponse;
    }    
    
    public KVSResponse serviceEnd(boolean success, String size) throws SyncException {
    	String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();
    	if (baseUrl == null) {
    		LOG.f(TAG, "There is NO Base URL.");
    		throw new SyncException(3);
    	}
    	StringBuilder url = new StringBuilder(baseUrl);
    	url.append(CLOUD_END);
    	url.append(mCloudServiceManager.getAuthManager().getGetApiParams(mCid));
    	UriTool.addUriParameter(url, CDID, AppTool.getClientDeviceId(mContext));
    	UriTool.addUriParameter(url, DID, mCloudServiceManager.getAuthManager().getDeviceID());
    	UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());
    	// There is no setLastApi call here, so the result reports whatever ran last, for example
    	// "216e2" after a failed set with size "2", and the stored code stays the same afterwards.
    	UriTool.addUriParameter(url, RESULT, mCloudServiceManager.getLastApi() + (success ? RESULT_RCODE : RESULT_ERROR) + size);
    	handleRequest(1, url.toString(), mKVSResponse);
    	return mKVSResponse;
    }    

}// End of KVSServiceManager Class.
