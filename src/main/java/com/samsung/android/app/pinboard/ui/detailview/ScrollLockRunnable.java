/*
 * Deferred task that switches the activity to mode 1, unless the activity is finishing, in which
 * case it only logs an error.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import com.samsung.android.app.pinboard.util.SemLogger;

class ScrollLockRunnable implements Runnable {

	final DetailViewActivity activity;

	ScrollLockRunnable(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.switchMode(1);
		} else {
			SemLogger.error("DetailViewActivity", "activity is not running");
		}
	}

}
