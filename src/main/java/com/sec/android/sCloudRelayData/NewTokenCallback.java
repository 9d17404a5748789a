/*
 * Handles the reply to RelayAuth.refreshExpiredToken. It stores the reply status in the shared
 * ResultHolder, commits the new access token and user id under the codes acquired before dispatch,
 * clears the base URL and signals ctid. Its body matches TokenCallback step for step; only the log
 * text differs.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.auth.AuthDataManager;
import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudSync.support.DataSyncLog;

final class NewTokenCallback implements RelayCallback {

    final String TAG;
    final String ctid;
    final ResultHolder resultHolder;
    final AuthDataManager dataManager;
    /**
     * code and userIdCode are the values acquireAccessToken and acquireUserId returned in
     * refreshExpiredToken; they are passed back to the matching commit calls.
     */
    final int code;
    final int userIdCode;

    NewTokenCallback(String TAG, String ctid, ResultHolder resultHolder, AuthDataManager dataManager, int code, int userIdCode) {
        this.TAG = TAG;
        this.ctid = ctid;
        this.resultHolder = resultHolder;
        this.dataManager = dataManager;
        this.code = code;
        this.userIdCode = userIdCode;
    }

    @Override
    public void onCompleted(RelayResult response, Context context, Intent intent) {
		DataSyncLog.debug(TAG, "onCompleted - RequestNewTokenTask : " + ctid);
		DataSyncLog.verbose(TAG, "RequestNewTokenTask - result : " + response);
		resultHolder.status = response.getStatus();
		if (response.isSuccess()) {
			String accessToken = response.getString("access_token");
			String userId = response.getString("user_id");
			dataManager.commitAccessToken(context, code, accessToken);
			dataManager.commitUserId(context, userIdCode, userId);
		} else {
			dataManager.commitAccessToken(context, code, "");
			dataManager.commitUserId(context, userIdCode, "");
		}
		dataManager.resetBaseUrl(context);
		RelayUtil.notifyOn(ctid);
    }
}
