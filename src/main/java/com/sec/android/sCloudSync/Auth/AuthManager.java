/*
 * Holds one process-wide copy of the user's credentials and precomputed query strings.
 * setAuthInformation stores the values, builds the query fragments and then validates them. The
 * getters and the build*Url methods read this state, and reset clears it.
 */
package com.sec.android.sCloudSync.Auth;

import android.content.Context;

import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.android.sCloudSync.support.SyncException;

public final class AuthManager {
	private static AuthManager instance = null;

	private String userId = null;
	private String accessToken = null;
	private String deviceId = null;
	private String baseUrl = null;

	private String uidQuery = null;
	private String didQuery = null;

	private String baseUrl2 = null;

	private String uidQueryCache = null;
	private String didQueryCache = null;

	private AuthManager() {
	}

	public void reset(Context context) {
		userId = null;
		accessToken = null;
		deviceId = null;
		baseUrl = null;
		uidQuery = null;
		didQuery = null;
		baseUrl2 = null;
		uidQueryCache = null;
		didQueryCache = null;
	}

	public synchronized static AuthManager getInstance() {
		if ( null == instance )
			instance = new AuthManager();
		return instance;
	}

	/**
	 * The result is a query fragment with a leading &: user u1, token t and cid c give
	 * &uid=u1&access_token=t&cid=c. Before setAuthInformation the prefix is the text null.
	 */
	public String buildUidUrl(String cid) {
		return uidQuery + "&cid=" + cid;
	}

	public String buildDidUrl(String cid) {
		return didQuery + "&cid=" + cid;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public synchronized void setAuthInformation(int status, String userId, String deviceId, String accessToken, String baseUrl, String shareBaseUrl) throws SyncException {
		DataSyncLog.info("AuthManager", "getAuthInformation : STATUS = " + status);
		this.baseUrl = baseUrl;
		this.accessToken = accessToken;
		this.userId = userId;
		this.deviceId = deviceId;
		// Values are concatenated as-is without URL encoding, and a null becomes the text null.
		this.uidQuery = "&uid=" + this.userId + "&access_token=" + this.accessToken;
		this.didQuery = this.uidQuery + "&did=" + this.deviceId;
		this.baseUrl2 = baseUrl;
		this.uidQueryCache = this.uidQuery;
		this.didQueryCache = this.didQuery;
		// Validation runs after the fields are assigned, so a failed call still leaves the new
		// values in place. It passes only for status 0 with userId, deviceId, accessToken and
		// baseUrl all non-null; otherwise it throws SyncException(3).
		validate(status);
	}

	private void validate(int status) throws SyncException {
		if(status == 0) {
			if(userId != null && deviceId != null && accessToken != null && baseUrl !=null)
				return;
		}
		throw new SyncException(3);
	}

}
