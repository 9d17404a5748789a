/*
 * Dialog button that cancels the pending highlight and then leaves highlight mode, in that order.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.DialogInterface;

class DiscardChangesDialogListener implements DialogInterface.OnClickListener {

	final DetailViewActivity activity;

	DiscardChangesDialogListener(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cancelHighlight();
		activity.setHighlightMode(false);
	}

}
