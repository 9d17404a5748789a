/*
 * Relay action for NOTIFY_ACK_SPP that tags the intent with command 9 and dispatches the command-9
 * SppPushTask under RelayService.policy, reporting to NotifyAckCallback.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.relay.RelayDispatcher;
import com.sec.android.sCloudRelayData.tasks.SppPushTask;

final class NotifyAckSppAction implements RelayAction {
	
	public void execute(Context context, Intent intent) {
		final SppPushTask sppPushTask = SppPushTask.getInstance(9);
		intent.putExtra("command", 9);
		RelayDispatcher.dispatch(
				context,
				intent, 
				sppPushTask,
				RelayService.policy,
				new NotifyAckCallback(this)
		);	
	}
}
