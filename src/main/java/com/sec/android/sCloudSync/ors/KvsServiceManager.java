/*
 * Builds KVS and cloud start/end URLs from the session's auth base URL and context id, records a
 * status number on the session, and sends them through the inherited request method. Each call
 * fills and returns one shared KvsResponse. Reads use GET with query parameters. Set and delete
 * POST a JSON array built from the items. The instance also supplies its own headers and user
 * agent to its NetworkClient.
 */
package com.sec.android.sCloudSync.ors;

import android.content.Context;
import android.net.Uri;

import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.android.sCloudSync.support.SyncException;
import com.sec.android.sCloudSync.kvs.KvsResponse;
import com.sec.android.sCloudSync.kvs.PlainValueRecordItem;
import com.sec.android.sCloudSync.kvs.RecordItem;
import com.sec.android.sCloudSync.util.SyncUtils;
import com.sec.android.sCloudSync.util.UrlParamUtils;

import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

public class KvsServiceManager extends AbstractServiceManager implements KvsApi {

	private final static String TAG = "KVSServiceManager";
	/**
	 * Formed once per process as model; display; sw=release; android=SDK level; DataSync=2.6.0.
	 */
	private static final String userAgent;
	private static final String userAgentSuffix;
	
	static {
		userAgentSuffix = "; sw=" + android.os.Build.VERSION.RELEASE + "; android=" + android.os.Build.VERSION.SDK_INT + "; DataSync=2.6.0";
		userAgent = android.os.Build.MODEL + "; " + android.os.Build.DISPLAY + userAgentSuffix;
	}

	/**
	 * Field initializers run after the super constructor returns, so context is already assigned
	 * here. Every method fills and returns this one instance, so a result is overwritten by the
	 * next call on the same manager.
	 */
	KvsResponse response = new KvsResponse(context);

	public KvsServiceManager(Context context, String cid, SyncSession session) {
		super(context, cid, session);
		// Registers this object so that the client takes the extra headers and user agent from
		// addHeaders and getUserAgent.
		httpConnection.setHeaderProvider(this);
	}

	@Override
	public KvsResponse deleteItems(List<RecordItem> items)
			throws SyncException {

		// A null list returns null with no request sent. An empty list still posts "[]".
		if (items == null) {
			return null;
		}

		String baseUrl = session.getAuth().getBaseUrl();
		if (baseUrl == null) {
			DataSyncLog.info(TAG, "There is NO Base URL.");
			throw new SyncException(3);
		}

		StringBuilder sb = new StringBuilder(baseUrl);
		
		sb.append("/kvs/?action=delete");
		sb.append(session.getAuth().buildDidUrl(cid));
		UrlParamUtils.appendEncodedParam(sb, "ctid", session.getCtid());
	
		Iterator<RecordItem> itemsIterator = items.iterator();
		
		org.json.JSONArray jsonArray = new org.json.JSONArray();
		// If any item fails to serialize, the method throws code 2 before the status is set and
		// before anything is sent.
		while (itemsIterator.hasNext()) {
			RecordItem item = itemsIterator.next();
			try {
				jsonArray.put(item.toJson());
			} catch (JSONException e) {
				DataSyncLog.info(TAG, "JSON PARSER Exception");
				throw new SyncException(2);
			}
		}
		
		/**
		 * Setting the status of the operation being performed
		 */
		session.setStatus(217);
		// Task 0 posts the JSON array string as the body. A non-200 reply throws, so reaching the
		// return means the response was parsed.
		request(0, sb.toString(), response, jsonArray.toString());

		return response;
	}

	@Override
	public KvsResponse setItems(List<PlainValueRecordItem> items)
			throws SyncException {
		if (items == null) {
			return null;
		}

		String baseUrl = session.getAuth().getBaseUrl();
		if (baseUrl == null) {
			DataSyncLog.info(TAG, "There is NO Base URL.");
			throw new SyncException(3);
		}

		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("/kvs/?action=set");
		sb.append(session.getAuth().buildDidUrl(cid));
		UrlParamUtils.appendEncodedParam(sb, "ctid", session.getCtid());
		Iterator<PlainValueRecordItem> itemsIterator = items.iterator();

		org.json.JSONArray jsonArray = new org.json.JSONArray();
		DataSyncLog.debug(TAG, "RecordDataItem Size = " + items.size());
		while (itemsIterator.hasNext()) {
			PlainValueRecordItem item = itemsIterator.next();
			try {
				jsonArray.put(item.toJson());
			} catch (JSONException e) {
				DataSyncLog.info(TAG, "JSON PARSER Exception");
				throw new SyncException(2);
			}
		}
		
		/**
		 * Setting the status of the operation being performed
		 */
		session.setStatus(216);
		request(0, sb.toString(), response, jsonArray.toString());

		return response;
	}

	@Override
	public KvsResponse getItems(List<String> reqkeys) throws SyncException {
		String baseUrl = session.getAuth().getBaseUrl();
		if (baseUrl == null) {
			DataSyncLog.info(TAG, "There is NO Base URL.");
			throw new SyncException(3);
		}

		// URL for KVS (db) Item retrieval
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("/kvs/item?");
		sb.append(session.getAuth().buildUidUrl(cid));
		UrlParamUtils.appendEncodedParam(sb, "ctid", session.getCtid());
		// Each key adds a separate repeated key parameter, so ["a b","c"] yields &key=a%20b&key=c.
		Iterator<String> iter = reqkeys.iterator();
		while (iter.hasNext()) {
			// Keys are URL encoded before they are appended. A null list throws before any request
			// is made.
			sb.append("&key=").append(Uri.encode(iter.next()));
		}
		
		session.setStatus(213);
		request(1, sb.toString(), response);

		return response;
	}

	@Override
	public KvsResponse getKeys(String startKey, int maxCount)
			throws SyncException {
		String baseUrl = session.getAuth().getBaseUrl();
		if (baseUrl == null) {
			DataSyncLog.info(TAG, "There is NO Base URL.");
			throw new SyncException(3);
		}

		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("/kvs/keys?");
		sb.append(session.getAuth().buildUidUrl(cid));
		// The start key is encoded too. The ctid is encoded, but it is appended after
		// count.
		sb.append("&start=").append(Uri.encode(startKey));
		sb.append("&count=").append(maxCount);

		UrlParamUtils.appendEncodedParam(sb, "ctid", session.getCtid());

		session.setStatus(211);
		
		request(1, sb.toString(), response);
		 
		return response;
	}

	@Override
	public KvsResponse getUpdates(String servertimestamp, String key,
			int maxCount) throws SyncException {
		String baseUrl = session.getAuth().getBaseUrl();
		if (baseUrl == null) {
			DataSyncLog.info(TAG, "There is NO Base URL.");
			throw new SyncException(3);
		}

		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("/kvs/updates?");
		sb.append(session.getAuth().buildUidUrl(cid));
		// The timestamp is appended as given, without encoding.
		sb.append("&start_timestamp=").append(servertimestamp);
		// The key is sent only when it is non-null and non-empty.
		if (key != null && !key.equals("")) {
			sb.append("&key=").append(Uri.encode(key));
		}
		sb.append("&count=").append(maxCount);
		UrlParamUtils.appendEncodedParam(sb, "ctid", session.getCtid());
		session.setStatus(212);
		
		request(1, sb.toString(), response);
		return response;
	}

	@Override
	@SneakyThrows
	public long getServerTime() {
		// SneakyThrows lets the SyncException from a missing base URL or from request propagate
		// even though the signature declares none.
		long timestamp = 0;
		String baseUrl = session.getAuth().getBaseUrl();
		if (baseUrl == null) {
			DataSyncLog.info(TAG, "There is NO Base URL.");
			throw new SyncException(3);
		}

		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("/kvs/timestamp?");
		sb.append(session.getAuth().buildUidUrl(cid));
		UrlParamUtils.appendEncodedParam(sb, "ctid", session.getCtid());
		/**	
		 * Setting the status of the operation being performed
		 */
		session.setStatus(215);

		request(1, sb.toString(), response);
		int statuscode = response.getResultCode();
		// Only a result code of 0 takes the server timestamp. Any other code returns 0, so callers
		// cannot tell an error from a zero time.
		if (statuscode == 0) {
			// Retrieve the value for SERVER_TIME_STAMP
			timestamp = response.getServerTimestamp();
			DataSyncLog.debug(TAG, " The server time stamp received is "
					+ timestamp);
		} else {
			DataSyncLog.debug(TAG,
					"There was an error in the request.Error Response code obtained"
							+ statuscode);
		}
		return timestamp;
	}

	@Override
	public void addHeaders(HttpUriRequest httpMessage) {
		httpMessage.addHeader("x-sc-appid", "YOUR_APP_ID");
	}

	@Override
	public String getUserAgent() {
		return userAgent;
	}

	/* start cloud start request*/
	public KvsResponse serviceStart(String triggerType) throws SyncException {
		String baseUrl = session.getAuth().getBaseUrl();
		if (baseUrl == null) {
			DataSyncLog.info(TAG, "There is NO Base URL.");
			throw new SyncException(3);
		}

		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("/cloud/start?");
		sb.append(session.getAuth().buildUidUrl(cid));
		// Sends both the id taken from the Android context (cdid) and the id held by the auth
		// manager (did).
		UrlParamUtils.appendEncodedParam(sb, "cdid", SyncUtils.getDeviceId(context));
		UrlParamUtils.appendEncodedParam(sb, "did", session.getAuth().getDeviceId());
		UrlParamUtils.appendEncodedParam(sb, "trigger", triggerType);
		UrlParamUtils.appendEncodedParam(sb, "ctid", session.getCtid());

		session.setStatus(811);
		request(1, sb.toString(), response);
		return response;
	}

	/**
	 * cloud end request
	 */
	public KvsResponse serviceEnd(boolean success, String message) throws SyncException {
		String baseUrl = session.getAuth().getBaseUrl();
		if (baseUrl == null) {
			DataSyncLog.info(TAG, "There is NO Base URL.");
			throw new SyncException(3);
		}

		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("/cloud/end?");
		sb.append(session.getAuth().buildUidUrl(cid));
		UrlParamUtils.appendEncodedParam(sb, "cdid", SyncUtils.getDeviceId(context));
		UrlParamUtils.appendEncodedParam(sb, "did", session.getAuth().getDeviceId());
		UrlParamUtils.appendEncodedParam(sb, "ctid", session.getCtid());
		// The status is not set here, so this reports whatever the last operation recorded. For
		// example, status 216, success true and message "ok" give result=216rok.
		UrlParamUtils.appendEncodedParam(sb, "result", session.getStatus() + (success ? "r" : "e") + message);

		request(1, sb.toString(), response);
		return response;
	}
}
