/*
 * Treats a dialog cancelled without a button press like the cancel button: data use is stored as
 * unconfirmed and the activity finishes.
 */
package com.samsung.android.app.pinboard.service;

import android.content.DialogInterface;

import com.samsung.android.app.pinboard.ui.PinboardPreferences;

class CancelListener implements DialogInterface.OnCancelListener {

	final DataConfirmDialogActivity activity;

	CancelListener(DataConfirmDialogActivity act) {
		super();
		activity = act;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		PinboardPreferences.setDataConfirmed(activity.getBaseContext(), false);
		activity.finish();
	}

}
