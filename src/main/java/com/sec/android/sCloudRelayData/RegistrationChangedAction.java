/*
 * Tags the intent with command 2 and triggers the command-2 SppPushTask directly on the calling
 * thread, bypassing RelayDispatcher and the service policy.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.tasks.SppPushTask;

final class RegistrationChangedAction implements RelayAction {
	@Override
	public void execute(Context context, Intent intent) {
        intent.putExtra("command", 2);
        SppPushTask.getInstance(2).onTrigger(context, intent);
	}
}
