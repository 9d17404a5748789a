/*
 * Opens the detail view for a text cell and returns a share intent for it; the view's tag must be
 * a CellViewState and the context an Activity.
 */
package com.samsung.android.app.pinboard.ui.cellaction;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.TemplateAction;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewActivity;

/**
 * Action handler for text items.
 */
public class TextCellAction extends TemplateAction {
	private static String TAG = "TextCellAction";

	public TextCellAction(Context context, View gridView) {
		super(context, gridView);
	}

	@Override
	public void bindArguments(View view, Bundle action) {
		Context context = getContext();
		CellViewState item = (CellViewState) view.getTag();
		Intent intent = DetailViewActivity.newIntentForClip(context, item.column);
		// Unlike ImageCellAction, bundleData is always attached and no image bounds are sent.
		intent.putExtra("bundleData", action);

		// A missing detail activity is logged rather than thrown; a non-Activity context fails the
		// cast instead.
		try {
			((Activity) context).startActivityForResult(intent, 1111);
		} catch (ActivityNotFoundException e) {
			SemLogger.error(TAG, "Activity not found: " + e);
		}
	}

	@Override
	public void bindPosition(View view, int position) {
		Context context = getContext();
		CellViewState item = (CellViewState) view.getTag();
		// Grouped cells share all members' content, as CellUtils builds it.
		Intent intent = CellUtils.buildShareIntent(context, item);
		finishWithResult(intent);
	}
}
