/*
 * Broadcast receiver that forwards non-null intents to RelayService by retargeting and starting
 * it, except SPP registration-changed broadcasts carrying another app's appId.
 */
package com.sec.android.sCloudRelayData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudSync.support.DataSyncLog;

public class RelayReceiver extends BroadcastReceiver {
	@Override
	 public void onReceive(Context context, Intent intent) {
		if(null != intent) {
			DataSyncLog.info("RelayReceiver", "onReceive... " + intent.getAction());
			if ("com.sec.spp.RegistrationChangedAction".equals(intent
                    .getAction()) && intent.hasExtra("appId")) {
				String appId = intent.getStringExtra("appId");
				// An appId that is null, empty or equal to YOUR_SPP_APP_ID falls through and is
				// forwarded; any other appId is dropped here.
				if(appId != null && !appId.isEmpty() && !appId.equals("YOUR_SPP_APP_ID")) {
					DataSyncLog.verbose("RelayReceiver", "Discard com.sec.spp.RegistrationChangedAction: "+ appId);
					return;
				}
			}
			// setClass makes the intent explicit while keeping its action, which RelayService uses
			// as its lookup key.
			intent.setClass(context, RelayService.class);
			context.startService(intent);
		}
	}
}
