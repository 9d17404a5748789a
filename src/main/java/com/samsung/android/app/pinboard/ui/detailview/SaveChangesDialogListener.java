/*
 * Dialog button that saves through the activity's doSave and then shows the changes-saved toast.
 * The toast appears whatever doSave did, because no result is checked.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.DialogInterface;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;

class SaveChangesDialogListener implements DialogInterface.OnClickListener {

	final DetailViewActivity activity;

	SaveChangesDialogListener(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.doSave();
		Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.toast_changes_to_item_saved), Toast.LENGTH_SHORT).show();
	}

}
