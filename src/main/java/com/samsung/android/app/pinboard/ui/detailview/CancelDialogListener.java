/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the click does not use
 * the stored activity.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final DetailViewActivity activity;

	CancelDialogListener(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
