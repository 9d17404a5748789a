/*
 * Deferred task that shows a fresh delete dialog. Any delete dialog still showing is dismissed
 * before a new one is created and stored. Nothing is shown while the activity is finishing.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import com.samsung.android.app.pinboard.util.SemLogger;

class ShowDialogRunnable implements Runnable {

	final DetailViewActivity activity;

	ShowDialogRunnable(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			if (activity.deleteDialog != null && activity.deleteDialog.isShowing()) {
				activity.deleteDialog.dismiss();
			}
			activity.deleteDialog = activity.createDeleteDialog();
			activity.deleteDialog.show();
		} else {
			SemLogger.error("DetailViewActivity", "activity is not running");
		}
	}

}
