/*
 * Handles REQUEST_GET_USER_INFO by tagging the intent with command 6 and dispatching a new ApiTask
 * under RelayService.policy, with RequestUserInfoCallback receiving the result.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.relay.RelayDispatcher;
import com.sec.android.sCloudRelayData.tasks.ApiTask;

final class RequestUserInfoAction implements RelayAction {
	
	public void execute(Context context, Intent intent) {
		// A fresh ApiTask for each call, unlike the SPP actions, which obtain theirs through
		// getInstance.
		final ApiTask accountTask = new ApiTask();
		
		intent.putExtra("command", 6);
	    RelayDispatcher.dispatch(
	    		context,
	    		intent, 
	    		accountTask,
	    		RelayService.policy,
	    		new RequestUserInfoCallback(this)
	    );
	}
}
