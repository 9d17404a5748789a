/*
 * Handles the reply to the command 8 dispatch in RelayAuth.getAuthInformation and then signals
 * ctid.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.auth.AuthDataManager;
import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudSync.support.DataSyncLog;

final class CloudPrepareCallback implements RelayCallback {
    private final static String TAG = "RelayTask";

    final String ctid;
    final AuthDataManager dataManager;

    CloudPrepareCallback(String ctid, AuthDataManager dataManager) {
        this.ctid = ctid;
        this.dataManager = dataManager;
    }

    @Override
    public void onCompleted(RelayResult response, Context context, Intent intent) {
		DataSyncLog.verbose(TAG, "onCompleted - CLOUD_PREPARE : " + ctid + ", result : " + response);
		
		// Only a failed reply changes state. 3001 is the value getAuthInformation checks before
		// calling resetAll. On success the state left by prepareAuthInformation stands.
		if(!response.isSuccess()){	//case of failure
			dataManager.setState(3001);
		}
		// Signalled on both outcomes, so the waitOn that follows the command 8 dispatch has its
		// matching notifyOn.
		RelayUtil.notifyOn(ctid);
    }
}
