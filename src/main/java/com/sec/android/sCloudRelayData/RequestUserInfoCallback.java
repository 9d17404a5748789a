/*
 * Completion handler for user-info requests; it only logs the RelayResult at verbose level and
 * leaves auth data and other state untouched.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudSync.support.DataSyncLog;

class RequestUserInfoCallback implements RelayCallback {
    /**
     * Reference to the creating action; onCompleted does not read it.
     */
    final RequestUserInfoAction owner;
    
    RequestUserInfoCallback(RequestUserInfoAction owner) {
        this.owner = owner;
    }
    
	@Override
	public void onCompleted(RelayResult result, Context context, Intent intent) {
		DataSyncLog.verbose("RelayService", "onCompleted - REQUEST_USER_INFO : " + result);
	}
	
}
