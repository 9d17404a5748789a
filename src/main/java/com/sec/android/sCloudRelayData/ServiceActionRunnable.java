/*
 * Carries the service, its looked-up action and the intent onto a worker thread, then runs the
 * action with the service as Context; a null action makes run a no-op.
 */
package com.sec.android.sCloudRelayData;

import android.content.Intent;

class ServiceActionRunnable implements Runnable {
	final RelayService service;
	final RelayAction action;
	final Intent intent;


	ServiceActionRunnable(RelayService service, RelayAction action, Intent intent) {
		        this.service = service;
		        this.action = action;
		        this.intent = intent;
    }
	
	@Override
	public void run() {
		if(action != null)
			action.execute(this.service, intent);
	}

}
