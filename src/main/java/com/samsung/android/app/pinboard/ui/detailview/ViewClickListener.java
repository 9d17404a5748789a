/*
 * View click handler whose only action is to call the activity's saveEdits, for any view it is
 * attached to.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

	final DetailViewActivity activity;

	ViewClickListener(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveEdits();
	}

}
