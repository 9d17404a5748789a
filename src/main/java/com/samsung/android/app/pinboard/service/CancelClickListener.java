/*
 * Handles the negative button of the data-use confirmation dialog: it records that data use was
 * not confirmed, then closes the activity without starting any service.
 */
package com.samsung.android.app.pinboard.service;

import android.content.DialogInterface;

import com.samsung.android.app.pinboard.ui.PinboardPreferences;

class CancelClickListener implements DialogInterface.OnClickListener{

	final DataConfirmDialogActivity activity;

	CancelClickListener(DataConfirmDialogActivity act) {
		super();
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PinboardPreferences.setDataConfirmed(activity.getBaseContext(), false);
		activity.finish();
		
	}

}
