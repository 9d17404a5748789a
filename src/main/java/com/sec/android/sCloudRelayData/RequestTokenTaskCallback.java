/*
 * Handles the AccessTokenTask reply that prepareAuthInformation dispatches when no token is stored
 * and needSamsungAccount is false. It stores the status as state, commits the token under the
 * acquired code, clears the user id and both base URLs, and then signals ctid.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.auth.AuthDataManager;
import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudSync.support.DataSyncLog;

final class RequestTokenTaskCallback implements RelayCallback {

    final String TAG;
    final AuthDataManager dataManager;
    final int code;
    final String ctid;

    RequestTokenTaskCallback(String TAG, AuthDataManager dataManager, int code, String ctid) {
        this.TAG = TAG;
        this.dataManager = dataManager;
        this.code = code;
        this.ctid = ctid;
    }

    @Override
    public void onCompleted(RelayResult response, Context context, Intent intent) {
		DataSyncLog.verbose(TAG, "RequestTokenTask - result : " + response);
		dataManager.setState(response.getStatus());
		String token = response.getString("access_token");
		dataManager.commitAccessToken(context, code, token);
		// After these are cleared, prepareAuthInformation's hasUserId and hasBaseUrl checks decide
		// whether command 6 fetches user info again.
		dataManager.resetUserId(context);
		dataManager.resetBaseUrl(context);
		dataManager.resetBaseUrl2(context);
		RelayUtil.notifyOn(ctid);
	}
}
