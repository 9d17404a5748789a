/*
 * Handles the AccessTokenTask reply that ValidTokenCallback dispatches when a stored token fails
 * validation and needSamsungAccount is false. It does the same work as RequestTokenTaskCallback,
 * but takes TAG, ctid and dataManager from the parent.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudSync.support.DataSyncLog;

class RequestTokenCallback implements RelayCallback {
    final ValidTokenCallback parent;
    final int code;

    RequestTokenCallback(ValidTokenCallback parent, int code) {
        this.parent = parent;
        this.code = code;
    }

    @Override
    public void onCompleted(RelayResult response, Context context, Intent intent) {
		DataSyncLog.verbose(parent.TAG, "RequestTokenTask - result : " + response);
		String token = response.getString("access_token");
		// The status and token are stored with no success check, so a failed reply commits
		// whatever getString returns.
		parent.dataManager.setState(response.getStatus());
		parent.dataManager.commitAccessToken(context, code, token);
		parent.dataManager.resetUserId(context);
		parent.dataManager.resetBaseUrl(context);
		parent.dataManager.resetBaseUrl2(context);
		RelayUtil.notifyOn(parent.ctid);
    }
}
