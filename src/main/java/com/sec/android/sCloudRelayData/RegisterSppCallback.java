/*
 * Handles the SPP registration reply (command 2) dispatched from prepareAuthInformation. It
 * records the reply status as state, commits the returned did under the acquired code and then
 * signals ctid.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.auth.AuthDataManager;
import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudSync.support.DataSyncLog;

final class RegisterSppCallback implements RelayCallback {

    final String TAG;
    final AuthDataManager dataManager;
    final int code;
    final String ctid;

    RegisterSppCallback(String TAG, AuthDataManager dataManager, int code, String ctid) {
        this.TAG = TAG;
        this.dataManager = dataManager;
        this.code = code;
        this.ctid = ctid;
    }

    @Override
    public void onCompleted(RelayResult response, Context context, Intent intent) {
		DataSyncLog.verbose(TAG, "REGIST_SPP - 6");
		DataSyncLog.verbose(TAG, "onCompleted - REGIST_SPP : " + response);
		// The status is stored and the did committed whether or not the reply succeeded.
		// prepareAuthInformation then checks hasDid to decide whether to go on with user info.
		dataManager.setState(response.getStatus());
		String did = response.getString("did");
		// The code comes from the caller's acquireDid.
		dataManager.commitDid(context, code, did);
		DataSyncLog.verbose(TAG, "REGIST_SPP - 7");
		RelayUtil.notifyOn(ctid);
    }
}
