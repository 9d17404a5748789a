/*
 * Handles the user-info reply (command 6) from prepareAuthInformation. It records the status and
 * commits the user id and both base URLs under the codes acquired before dispatch. If a user id is
 * then held, it chains an activation request (command 5) whose ActivateCallback signals ctid;
 * otherwise it signals ctid itself. Either branch therefore ends in one notifyOn for the waitOn
 * that follows the command 6 dispatch.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.auth.AuthDataManager;
import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayDispatcher;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudRelayData.tasks.ApiTask;
import com.sec.android.sCloudSync.support.DataSyncLog;

final class UserInfoCallback implements RelayCallback {
    final String TAG;
    final AuthDataManager dataManager;
    final int userIdCode;
    final int baseUrlCode;
    final int baseUrl2Code;
    final String ctid;

    UserInfoCallback(String TAG, AuthDataManager dataManager, int userIdCode, int baseUrlCode, int baseUrl2Code, String ctid) {
        this.TAG = TAG;
        this.dataManager = dataManager;
        this.userIdCode = userIdCode;
        this.baseUrlCode = baseUrlCode;
        this.baseUrl2Code = baseUrl2Code;
        this.ctid = ctid;
    }

    @Override
    public void onCompleted(RelayResult result, Context context, Intent intent) {
		String userId, baseUrl, baseUrl2;
		DataSyncLog.verbose(TAG, "REQUEST_USER_INFO - result : " + result);
		dataManager.setState(result.getStatus());
		userId = result.getString("user_id");
		baseUrl = result.getString("base_url");
		baseUrl2 = result.getString("base_url2");

		// Commits happen with no success check, so a failed reply commits whatever getString
		// returned for each key.
		dataManager.commitUserId(context, userIdCode, userId);
		dataManager.commitBaseUrl(context, baseUrlCode, baseUrl);				
		dataManager.commitBaseUrl2(context,baseUrl2Code, baseUrl2);

		if (dataManager.hasUserId(context)) {
			ApiTask task = new ApiTask();
			// The intent passed to this callback is reused for the next dispatch, with its command
			// extra overwritten.
			intent.putExtra("command", 5);
			RelayDispatcher.dispatch(context, intent, task, RelayService.policy, new ActivateCallback(this));
		} else {
		    RelayUtil.notifyOn(ctid);
		}
    }
}
