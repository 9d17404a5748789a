/*
 * Relay action that hands the context and intent straight to the shared AccessTokenTask instance's
 * onTrigger, without RelayDispatcher, policy or callback.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.tasks.AccessTokenTask;

final class BackgroundSigninAction implements RelayAction {
	@Override
	public void execute(Context context, Intent intent) {
		AccessTokenTask.getInstance().onTrigger(context, intent);
	}
}
