/*
 * Sends HTTP requests for sync services through one shared NetworkClient and turns failures into
 * numbered SyncException codes. Subclasses call one of the request overloads. Each overload routes
 * to the five-argument version. That version picks the HTTP call by task code, checks the status
 * and JSON rcode while holding a lock on the client, and then parses a 200 body into the caller's
 * JsonParsable. cancel() sets the closed flag and cancels pending calls, so later and in-flight
 * requests fail with code 9.
 */
package com.sec.android.sCloudSync.ors;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.android.sCloudSync.support.SyncException;
import com.sec.android.sCloudSync.kvs.JsonParsable;
import com.sec.android.sCloudSync.network.HttpResult;
import com.sec.android.sCloudSync.network.NetworkClient;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractServiceManager {

	private static final String TAG = "AbstractServiceManager";

	protected Context context;
	protected String cid = null;
	protected NetworkClient httpConnection = null;
	protected SyncSession session;
	protected String cachedBody = null;
	/**
	 * Set only by cancel() and never cleared, so once cancelled this manager refuses every later
	 * request.
	 */
	protected boolean closed = false;

	public AbstractServiceManager(Context context, String cid, SyncSession session) {
		this.cid = cid;
		httpConnection = new NetworkClient();
		this.context = context;
		this.session = session;
	}

	/**
	 * The flag is set before cancelAll so that a request whose call returns null after
	 * cancellation reports code 9 rather than code 1.
	 */
	public void cancel() {
		closed = true;
		httpConnection.cancelAll();
	}

	/**
	 * Resets the target first, so a missing response body leaves it empty instead of holding the
	 * previous result. Malformed JSON gives code 2, and running out of memory while parsing gives
	 * code 4.
	 */
	private void parseResponse(HttpResult response, JsonParsable body) throws SyncException {
		body.reset();
		try {
			if (response.getBody() != null) {
				body.parse(response.getBody());
			}
		} catch (JSONException e) {
			DataSyncLog.info(TAG, "JSON PARSER Exception");
			throw new SyncException(2);
		} catch (OutOfMemoryError e) {
			throw new SyncException(4);
		}
	}

	/**
	 * Convenience overloads that fill in a null post body or a null entity, whichever is unused,
	 * and delegate to the five-argument form.
	 */
	protected HttpResult request(int task, String url, JsonParsable body, HttpEntity entity) throws SyncException {
		return request(task, url, body, null, entity);
	}

	protected HttpResult request(int task, String url, JsonParsable body, String postBody) throws SyncException {
		return request(task, url, body, postBody, null);
	}

	protected HttpResult request(int task, String url, JsonParsable body) throws SyncException {
		return request(task, url, body, null, null);
	}

	/**
	 * Task codes map to client calls as follows: 1 and 6 plain GET, 4 binary GET, 5 GET with an
	 * Accept JSON header, 0 POST of the string body, and 2 POST of the entity. Any other code
	 * throws code 6 before any network access.
	 */
	protected HttpResult request(int task, String url, JsonParsable body, String postBody, HttpEntity postEntity) throws SyncException {
		DataSyncLog.debug(TAG, "URL : " + url);

		// Refuses work after cancel() before taking the connection lock.
		if (closed) throw new SyncException(9);

		HttpResult response = null;
		// The labelled block lets a 200 status jump straight past the error handling that follows
		// the switch.
		checkResponse:
		synchronized (httpConnection) {
			try {
				switch (task) {
					case 1:
						response = httpConnection.get(url);
						break;
					case 4:
						response = httpConnection.getBinary(url);
						break;
					case 5:
						response = httpConnection.getWithHeader(url, "Accept", "application/json");
						break;
					case 0:
						if (postBody != null) {
							DataSyncLog.debug(TAG, "Getting Headers : " + postBody);
						}
	
						response = httpConnection.post(url, postBody);
						break;
					case 2:
						response = httpConnection.postEntity(url, postEntity);
						break;
					case 6:
						response = httpConnection.get(url);
						break;
					default:
						DataSyncLog.info(TAG, "Wrong Request.");
						throw new SyncException(6);
				}
			} catch (IOException e) {
				DataSyncLog.info(TAG, "IOException occured while Http Request, caused by : " + e.getMessage());
				throw new SyncException(4, e);
			}

			// A null result is taken as no response, and the closed check tells a cancelled call
			// apart from a network failure.
			if (response == null) {
				DataSyncLog.info(TAG, "There is no Network Response.");
				if (closed) throw new SyncException(9);
				throw new SyncException(1);
			}
			String resBody = response.getBody();
			DataSyncLog.debug(TAG, "Response : " + resBody);
			int code = response.getStatusCode();

			// Check status : 200 == OK; 400 == Bad Request
			switch (code) {
				case HttpStatus.SC_BAD_REQUEST:
					// rcode 19008 is reported as its own error
					if (resBody != null) {
						try {
							JSONObject jsonObject = new JSONObject(resBody);
							if (jsonObject.has("rcode")) {
								// For example, a 400 reply with body {"rcode":19008} throws code
								// 7, while a 400 with any other rcode falls through to the generic
								// failure below.
								if (19008 == jsonObject.getInt("rcode")) {
									throw new SyncException(7);
								}
							}
						} catch (JSONException e1) {
							DataSyncLog.info(TAG, "JSON PARSER Exception");
							throw new SyncException(2);
						}
					}
					break;
				case HttpStatus.SC_OK:
					break checkResponse;
			}

			// Every non-200 status reaches this point, and the rcode is only logged. Unparsable
			// error bodies are logged and do not change the outcome, which is always code 1.
			DataSyncLog.info(TAG, "HTTPEXCEPTION : " + code);
			if (resBody != null) {
				try {
					JSONObject jsonObject = new JSONObject(resBody);
					if (jsonObject.has("rcode")) {
						DataSyncLog.info(TAG, "HTTPEXCEPTION, rcode is " + jsonObject.getInt("rcode"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DataSyncLog.info(TAG, "JSON PARSER Exception");
				}
			}
			throw new SyncException(1);
		}
		// A successful response is parsed outside the connection lock
		parseResponse(response, body);
		// The same object handed in by the caller has been filled from the body.
		return response;
	}
	
}
