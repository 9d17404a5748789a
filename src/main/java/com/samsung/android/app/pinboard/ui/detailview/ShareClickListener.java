/*
 * View click handler that calls the activity's discardAndExit on any click.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

	final DetailViewActivity activity;

	ShareClickListener(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.discardAndExit();
	}

}
