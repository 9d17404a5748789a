/*
 * Receiver for storage mount, unmount and eject broadcasts that a detail page registers. Each
 * broadcast is only logged with its action; the page is not touched.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.pinboard.util.SemLogger;

class MediaReceiver extends BroadcastReceiver {

	final DetailViewLayout layout;

	MediaReceiver(DetailViewLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		SemLogger.debug("DetailViewLayout", "mMediaReceiver - action: " + intent.getAction());
	}

}
