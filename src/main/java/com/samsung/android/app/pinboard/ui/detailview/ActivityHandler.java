/*
 * Keeps a busy flag on the detail activity for a short time: message 0 sets it and schedules
 * message 1 in 500 ms, and any other message clears it.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final DetailViewActivity activity;

	ActivityHandler(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Any pending reset is cancelled first, so repeated 0 messages extend the busy time. A 0
		// at 0 ms and another at 300 ms keep busy true until 800 ms.
		removeMessages(1);
		switch (msg.what) {
		case 0:
			activity.busy = true;
			sendEmptyMessageDelayed(1, 500);
			break;

		default:
			activity.busy = false;
			break;
		}

	}
}
