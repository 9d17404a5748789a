/*
 * Handles the positive button of the data-use confirmation dialog. It stores the checkbox choice
 * and the confirmed flag. When the launching intent carries a category id of 0 or more, it
 * restarts the requesting service with the original extras plus a marker extra, and then closes
 * the activity.
 */
package com.samsung.android.app.pinboard.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.samsung.android.app.pinboard.ui.PinboardPreferences;

class ConfirmClickListener implements DialogInterface.OnClickListener{

	final DataConfirmDialogActivity activity;
	final CheckBox checkBox;

	ConfirmClickListener(DataConfirmDialogActivity act, CheckBox box) {
		super();
		activity = act;
		checkBox = box;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The preference is written only when the checkbox differs from the stored value.
		if (checkBox.isChecked() != PinboardPreferences.isNotShowAgain(activity.getBaseContext()))
			PinboardPreferences.setNotShowAgain(activity.getBaseContext(), checkBox.isChecked());
		
		PinboardPreferences.setDataConfirmed(activity.getBaseContext(), true);
		if (activity.intent != null && activity.intent.getExtras() != null) {
			if (activity.intent.getIntExtra("categoryId", -1) >= 0) {
				Intent intent = new Intent();
				String fromWho = activity.intent.getStringExtra("fromWho");
				// Only an explicit ScrapShareService origin goes back there; a missing or
				// different fromWho goes to ScrapSaveService.
				if (fromWho != null && fromWho.equals(ScrapShareService.class.getSimpleName())) {
					intent.setClass(activity, ScrapShareService.class);
				} else {
					intent.setClass(activity, ScrapSaveService.class);
				}
				intent.putExtras(activity.intent.getExtras());
				intent.putExtra("categoryId", activity.intent.getIntExtra("categoryId", -1));
				// ScrapShareService checks this marker and skips its confirmation step, so the
				// dialog is not shown again for the same request.
				intent.putExtra("fromDataConfirmDialog", true);
				activity.startService(intent);
			}
		}
		activity.finish();
	}
}
