/*
 * Handles the token request made by RelayAuth.requestSamsungAccountToken, whether it came straight
 * from prepareAuthInformation or from ValidTokenCallback after a failed check. It stores the
 * status in ResultHolder, commits the token and user id, clears the base URL and signals ctid.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.auth.AuthDataManager;
import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudSync.support.DataSyncLog;

final class TokenCallback implements RelayCallback {

    final String TAG;
    final String ctid;
    final ResultHolder resultHolder;
    final AuthDataManager dataManager;
    final int code;
    final int userIdCode;

    TokenCallback(String TAG, String ctid, ResultHolder resultHolder, AuthDataManager dataManager, int code, int userIdCode) {
        this.TAG = TAG;
        this.ctid = ctid;
        this.resultHolder = resultHolder;
        this.dataManager = dataManager;
        this.code = code;
        this.userIdCode = userIdCode;
    }

    @Override
    public void onCompleted(RelayResult response, Context context, Intent intent) {
		DataSyncLog.debug(TAG, "onCompleted - TokenTask : " + ctid);
		DataSyncLog.verbose(TAG, "TokenTask - result : " + response);
		resultHolder.status = response.getStatus();
		// A successful reply supplies "access_token" and "user_id". A failed one still commits
		// both acquired codes, with empty strings.
		if (response.isSuccess()) {
			String accessToken = response.getString("access_token");
			String userId = response.getString("user_id");
			dataManager.commitAccessToken(context, code, accessToken);
			dataManager.commitUserId(context, userIdCode, userId);
		} else {
			dataManager.commitAccessToken(context, code, "");
			dataManager.commitUserId(context, userIdCode, "");
		}
		// The base URL is cleared on both outcomes; prepareAuthInformation checks hasBaseUrl later
		// before deciding on command 6.
		dataManager.resetBaseUrl(context);
		RelayUtil.notifyOn(ctid);
	}
}
