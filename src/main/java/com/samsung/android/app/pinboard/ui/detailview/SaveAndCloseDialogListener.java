/*
 * Dialog button that commits the pending highlight, leaves highlight mode and shows a
 * changes-saved toast, in that order.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.DialogInterface;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;

class SaveAndCloseDialogListener implements DialogInterface.OnClickListener {

	final DetailViewActivity activity;

	SaveAndCloseDialogListener(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.commitHighlight();
		activity.setHighlightMode(false);
		Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.toast_changes_to_item_saved), Toast.LENGTH_SHORT).show();
	}

}
