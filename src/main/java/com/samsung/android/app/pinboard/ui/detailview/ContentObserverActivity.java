/*
 * Content observer tied to the detail activity whose onChange only defers to the base class;
 * changes are delivered on the handler passed in.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.database.ContentObserver;
import android.os.Handler;

class ContentObserverActivity extends ContentObserver {

	final DetailViewActivity activity;

	ContentObserverActivity(DetailViewActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
	}

}
