/*
 * Dialog button handler whose only action is to dismiss the dialog; the activity reference is not
 * used by the click.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {

	final DetailViewActivity activity;

	DismissDialogListener2(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
