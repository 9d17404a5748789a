/*
 * Confirms deletion of the activity's current clip. Without storage permission it only requests
 * that permission with request code 201. Otherwise it removes the content and the clip's tags,
 * then finishes the activity.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.DialogInterface;
import android.content.Intent;

import com.samsung.android.app.pinboard.clipmeta.TagHelper;
import com.samsung.android.app.pinboard.ui.ActionManager;
import com.samsung.android.app.pinboard.util.PermissionUtils;

class ClipDeleteDialogListener implements DialogInterface.OnClickListener {

	final DetailViewActivity activity;

	ClipDeleteDialogListener(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (PermissionUtils.hasStoragePermission(activity) == false) {
			PermissionUtils.requestStoragePermission(activity, 201);
		} else {
			ActionManager.getInstance().removeContent(activity.getBaseContext(), activity.clipdataId);
			TagHelper.deleteTagsOfClip(activity.getBaseContext(), (int) activity.clipdataId);
			activity.finishWithResult();
			// When the screen was opened from search, setResult runs before finish(), so the
			// caller gets code 8888 with a refresh flag and the id of the removed clip.
			if (activity.openedFromSearch) {
				Intent intent = activity.getIntent();
				intent.putExtra("contentsview_refresh_type", true);
				intent.putExtra("modified_content_id", activity.clipdataId);
				activity.setResult(8888, intent);
			}
			activity.finish();
		}
	}

}
