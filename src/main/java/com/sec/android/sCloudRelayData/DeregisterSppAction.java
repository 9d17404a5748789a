/*
 * Relay action for sign-out that tags the intent with command 3, then dispatches the command-3
 * SppPushTask under RelayService.policy and reports completion to DeregisterSppCallback.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.relay.RelayDispatcher;
import com.sec.android.sCloudRelayData.tasks.SppPushTask;

final class DeregisterSppAction implements RelayAction {
	
	public void execute(Context context, Intent intent) {
        final SppPushTask sppPushTask = SppPushTask.getInstance(3);
        // The command extra written here matches the number given to getInstance, so task and
        // intent agree.
        intent.putExtra("command", 3);
        RelayDispatcher.dispatch(
        		context,
        		intent, 
        		sppPushTask,
        		RelayService.policy,
        		new DeregisterSppCallback(this)
        );
    }
}
