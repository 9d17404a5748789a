/*
 * Resets AirViewManager's dialog and focus view whenever its dialog closes, so the manager neither
 * reuses a dismissed dialog nor shows again until a focus view is set.
 */
package com.samsung.android.app.pinboard.ui.airview;

import android.content.DialogInterface;

import com.samsung.android.app.pinboard.util.SemLogger;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final AirViewManager airviewMgr;

	DialogDismissListener(AirViewManager manager) {
		airviewMgr = manager;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		SemLogger.info("ScbAirViewMgr", "mHoverDialog.setOnDismissListener");
		airviewMgr.dialog = null;
		airviewMgr.hoverFocusView = null;
	}
}
