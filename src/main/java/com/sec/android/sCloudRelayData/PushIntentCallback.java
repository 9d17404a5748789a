/*
 * Completion handler for push-intent dispatches; it only logs the RelayResult at verbose level and
 * changes no state.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudSync.support.DataSyncLog;

class PushIntentCallback implements RelayCallback {
 /**
  * Reference to the creating action; onCompleted does not read it.
  */
 final PushIntentAction owner;

 PushIntentCallback(PushIntentAction owner) {
     this.owner = owner;
 }

@Override
public void onCompleted(RelayResult result, Context context, Intent intent) {
    DataSyncLog.verbose("RelayService", "onCompleted - PUSH_INTENT : " + result);
	}
}
