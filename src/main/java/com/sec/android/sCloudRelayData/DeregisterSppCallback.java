/*
 * Completion handler for the SPP deregistration dispatch: it logs the result at verbose level and
 * then clears all stored auth data through AuthDataManager.resetAll.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.auth.AuthDataManager;
import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudSync.support.DataSyncLog;

class DeregisterSppCallback implements RelayCallback {
    /**
     * Reference to the action that created this callback; onCompleted does not read it.
     */
    final DeregisterSppAction owner;
    
    DeregisterSppCallback(DeregisterSppAction owner) {
        this.owner = owner;
    }
    
	@Override
	public void onCompleted(RelayResult result, Context context, Intent intent) {
		DataSyncLog.verbose("RelayService", "onCompleted - DEREGIST_SPP : " + result);
		// The result is not checked, so auth data is reset whether or not the dispatch succeeded.
		AuthDataManager.getInstance().resetAll(context);
	}	
}
