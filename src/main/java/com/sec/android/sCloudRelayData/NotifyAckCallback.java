/*
 * Completion handler for NOTIFY_ACK_SPP dispatches; it only logs the RelayResult at verbose level
 * and takes no further action.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudSync.support.DataSyncLog;

class NotifyAckCallback implements RelayCallback {
	/**
	 * Reference to the creating action; onCompleted does not read it.
	 */
	final NotifyAckSppAction owner;
    
    NotifyAckCallback(NotifyAckSppAction owner) {
        this.owner = owner;
    }
    
	@Override
	public void onCompleted(RelayResult result, Context context, Intent intent) {
		DataSyncLog.verbose("RelayService", "onCompleted - NOTIFY_ACK_SPP : " + result);
	}
}
