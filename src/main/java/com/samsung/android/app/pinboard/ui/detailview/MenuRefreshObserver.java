/*
 * Content observer that makes the detail activity rebuild its options menu on every change it is
 * notified of.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.database.ContentObserver;
import android.os.Handler;

class MenuRefreshObserver extends ContentObserver {

	final DetailViewActivity activity;

	MenuRefreshObserver(DetailViewActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		activity.invalidateOptionsMenu();
	}
}
