/*
 * Stops the service's location updates when a message arrives after the save has completed;
 * earlier messages do nothing.
 */
package com.samsung.android.app.pinboard.service;

import android.os.Handler;
import android.os.Message;

class PendingSaveHandler extends Handler {

	final ScrapSaveService service;

	PendingSaveHandler(ScrapSaveService service) {
		super();
		this.service = service;
	}


	@Override
	public void handleMessage(Message msg) {
		if (service.saveCompleted) {
			service.stopLocationUpdates();
		}
	}

}
