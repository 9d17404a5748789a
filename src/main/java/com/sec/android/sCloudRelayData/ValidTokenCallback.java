/*
 * Handles the token validity check (command 1) from prepareAuthInformation. A valid token signals
 * ctid at once. An invalid one starts a second request, and that request's callback
 * (NewTokenCallback, TokenCallback or RequestTokenCallback) signals ctid instead. The notifyOn
 * paired with prepareAuthInformation's waitOn therefore comes only after the replacement token is
 * committed. needSamsungAccount and the error code decide which request is made.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.auth.AuthDataManager;
import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayDispatcher;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudRelayData.tasks.AccessTokenTask;
import com.sec.android.sCloudSync.support.DataSyncLog;

final class ValidTokenCallback implements RelayCallback {
    final String TAG;

    final String ctid;
    final boolean needSamsungAccount;
    final AuthDataManager dataManager;
    final ResultHolder resultHolder;

    ValidTokenCallback(String TAG, String ctid, boolean needSamsungAccount, AuthDataManager dataManager,
		ResultHolder resultHolder) {
        this.TAG = TAG;
        this.ctid = ctid;
        this.needSamsungAccount = needSamsungAccount;
        this.dataManager = dataManager;
        this.resultHolder = resultHolder;
    }

    @Override
    public void onCompleted(RelayResult response, Context context, Intent intent) {
		DataSyncLog.verbose(TAG, "onCompleted - IS_VALID : " + ctid + ", result : " + response);
		
		if (response.isSuccess()) {
			RelayUtil.notifyOn(ctid);
		} else {
			// needSamsungAccount holds whether Samsung Account is installed at the time the check is
			// dispatched.
			if (needSamsungAccount) {
				// Error code "OOPSUID" takes the refresh path, which sends the stored token as
				// expired_access_token. Any other error goes through requestSamsungAccountToken,
				// which sends no old token.
				if ("OOPSUID".equals(response.getErrorCode())) {
					DataSyncLog.verbose(TAG, "Token is EXPIRED");
					RelayAuth.refreshExpiredToken(TAG, context, dataManager, ctid, resultHolder);
				} else {
					RelayAuth.requestSamsungAccountToken(TAG, context, dataManager, ctid, resultHolder);
				}
			} else {
				// The stored token is read before acquireAccessToken and is handed to the task
				// through setExpiredToken.
				String expired = dataManager.getAccessToken(context);
				int code = dataManager.acquireAccessToken();
				AccessTokenTask task = AccessTokenTask.getInstance();
				task.setExpiredToken(expired);
				
				RelayDispatcher.dispatch(context, intent, task, AccessTokenTask.policy, new RequestTokenCallback(this, code));
			}
		}
    }
}
