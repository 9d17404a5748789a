/*
 * Closes the detail activity when its current clip disappears. Each content change reloads the
 * crop item for clipdataId, and a null result makes the activity finish.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.database.ContentObserver;
import android.os.Handler;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.util.SemLogger;

class RemovedContentObserver extends ContentObserver {

	final DetailViewActivity activity;

	RemovedContentObserver(DetailViewActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (null == ContentManager.loadCropItem(activity, activity.clipdataId)) {
			SemLogger.debug("DetailViewActivity", "This is removed content. So it is closed, mClipDataId = " + activity.clipdataId);
			activity.finish();
		}
	}

}
