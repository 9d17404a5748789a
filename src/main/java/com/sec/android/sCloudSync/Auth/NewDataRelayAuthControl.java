/*
 * Pulls authentication data as a Bundle from RelayAuth.getAuthInformation, copies its keys into
 * the AuthManager singleton and returns that singleton. A validation failure surfaces as the
 * SyncException thrown by setAuthInformation.
 */
package com.sec.android.sCloudSync.Auth;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sec.android.sCloudRelayData.RelayAuth;
import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.android.sCloudSync.support.SyncException;

public class NewDataRelayAuthControl implements AuthProvider {

	// Content provider URI
	private static final Uri PROVIDER_URI = Uri.parse("content://com.sec.android.PDMAuthProvider");

	public NewDataRelayAuthControl(){
	}

	@Override
	public AuthManager fetchAuthInformation(Context context, String account, boolean forceUpdate) throws SyncException {
		Bundle bundle = RelayAuth.getAuthInformation(context, account);
		AuthManager authMgr = AuthManager.getInstance();
		// Bundle.getInt returns 0 for a missing key, and 0 is the status AuthManager accepts as
		// valid.
		int status = bundle.getInt("status");
		String userId = bundle.getString("userId");
		String regId = bundle.getString("regId");
		String accessToken = bundle.getString("accessToken");
		String baseUrl = bundle.getString("baseUrl");
		String shareBaseUrl = bundle.getString("baseUrl2");
		DataSyncLog.verbose("AuthControlForNewDataRelay", "AuthInformation From New DataRelay : "
				+ status + "," + userId + "," + regId + "," + (accessToken != null ? "***" : null) + "," + baseUrl + "," + shareBaseUrl);
		// regId is passed as the device id, so AuthManager's did query parameter carries it.
		authMgr.setAuthInformation(status, userId, regId, accessToken, baseUrl, shareBaseUrl);

		return authMgr;
	}


	@Override
	public void clear() {
		
	}
}
