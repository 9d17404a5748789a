/*
 * Relay action for push intents that dispatches the intent to the context's PushMessageTask under
 * RelayService.policy, with PushIntentCallback receiving the result.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.relay.RelayDispatcher;
import com.sec.android.sCloudRelayData.tasks.PushMessageTask;

final class PushIntentAction implements RelayAction {
	@Override
	public void execute(Context context, Intent intent) {
		
		// No command extra is set here, unlike the SPP and user-info actions.
		RelayDispatcher.dispatch(
				context,
				intent, 
				PushMessageTask.getInstance(context),
				RelayService.policy,
				new PushIntentCallback(this)
				);
	
	}
}
