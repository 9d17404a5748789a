/*
 * Opens the detail view for a YouTube cell with a play id taken from the clip's stored URL, and
 * returns a share intent built by CellUtils. The view's tag must be a CellViewState and the
 * context an Activity.
 */
package com.samsung.android.app.pinboard.ui.cellaction;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.TemplateAction;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.youtube.YoutubeUrlHelper;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewActivity;

public class YoutubeCellAction extends TemplateAction {
	private static String TAG = "YoutubeCellAction";

	public YoutubeCellAction(Context context, View gridView) {
		super(context, gridView);
	}

	@Override
	public void bindArguments(View view, Bundle action) {
		Context context = getContext();
		CellViewState item = (CellViewState) view.getTag();
		Intent intent = DetailViewActivity.newIntentForClip(context, item.column);

		// Without a crop item for the cell, no detail view is started and the call returns
		// silently.
		ClipData2 clipData = ContentManager.loadCropItem(context, item.column);
		if (clipData != null) {
			// The play id is parsed from the clip's url metadata value, looked up by the clip's
			// own id rather than the cell's column.
			intent.putExtra("youtube_playid", YoutubeUrlHelper.getPlayId(MetaDataHelper.getMetaValue(context, clipData.id, "url")));
			intent.putExtra("bundleData", action);
			try {
				((Activity) context).startActivityForResult(intent, 1111);
			} catch (ActivityNotFoundException e) {
				SemLogger.error(TAG, "Activity not found: " + e);
			}
		}
	}

	@Override
	public void bindPosition(View view, int position) {
		Context context = getContext();
		CellViewState item = (CellViewState) view.getTag();
		// Sharing works the same as for image and text cells.
		Intent intent = CellUtils.buildShareIntent(context, item);
		finishWithResult(intent);
	}
}
