/*
 * Reads authentication values for one content id from RelayTask as a Bundle and loads them into
 * the shared AuthManager instance. AuthManager validates them and throws SyncException when the
 * status is not zero or a required value is missing.
 */
package com.sec.android.sCloudSync.Auth;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sec.android.sCloudRelayData.RelayTask;
import com.sec.android.sCloudSync.Util.LOG;
import com.sec.android.sCloudSync.Util.SyncException;

public class AuthControlForNewDataRelay implements IAuthControl{
	private static final String TAG = "AuthControlForNewDataRelay";
	
	private static final String AUTHORITY = "com.sec.android.PDMAuthProvider";
	private static final Uri RELAY_URI = Uri.parse("content://" + AUTHORITY);
	private static final String METHOD = "getAuthInformation";

	@Override
	public AuthManager getAuthInformation(Context context,String ctid, boolean bFresh) throws SyncException {
		Bundle authInformationBundle = RelayTask.getAuthInformation(context,ctid);	
		AuthManager authManager = AuthManager.getInstance();
		
		int status = authInformationBundle.getInt("status");
		String userId = authInformationBundle.getString("userId");
		String regId = authInformationBundle.getString("regId");
		String accessToken = authInformationBundle.getString("accessToken");
		String baseUrl = authInformationBundle.getString("baseUrl");
		String baseUrl2 = authInformationBundle.getString("baseUrl2");
		
		// The access token is not written to the log
		LOG.d(TAG, "AuthInformation From New DataRelay : " + status + "," +userId + "," +
				regId+ "," + "****" + "," +baseUrl+ "," +baseUrl2);
		
		// The singleton's fields are overwritten before validation runs, so even when this throws,
		// later readers of AuthManager see the values just fetched.
		authManager.setAuthInformation(status, userId, regId, accessToken, baseUrl,baseUrl2 );	

		return authManager;
	}

	/**
	 * Left empty; calling it has no effect.
	 */
	@Override
	public void cancel() {
	}

}
