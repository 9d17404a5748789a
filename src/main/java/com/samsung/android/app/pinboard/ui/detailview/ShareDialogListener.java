/*
 * Dialog button handler that calls the activity's discardAndExit whichever button was pressed.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.DialogInterface;

class ShareDialogListener implements DialogInterface.OnClickListener {

	final DetailViewActivity activity;

	ShareDialogListener(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.discardAndExit();
	}

}
