/*
 * Receives media-state messages from clip cards on the thread that built the layout and only logs
 * them; arg1 is the state, and obj must be a Long clip id or the cast fails.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.util.SemLogger;

class MediaStateHandler extends Handler {

	final ClipCardListLayout layout;

	MediaStateHandler(ClipCardListLayout layout) {
		super();

		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		SemLogger.debug("ClipCardListLayout", "mMediaStateHandler : state = " + msg.arg1 + " clipId = " + ((Long) msg.obj).longValue());

	}
}
