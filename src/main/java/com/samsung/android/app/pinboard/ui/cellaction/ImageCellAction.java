/*
 * Opens the detail view for an image cell, passing the image's bounds, and returns a share intent
 * built from the cell's clip data. The tapped view's tag must be a CellViewState, and the context
 * must be an Activity for the start call.
 */
package com.samsung.android.app.pinboard.ui.cellaction;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.TemplateAction;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewActivity;

public class ImageCellAction extends TemplateAction {
	private static String TAG = "ImageCellAction";

	public ImageCellAction(Context context, View gridView) {
		super(context, gridView);
	}

	@Override
	public void bindArguments(View view, Bundle action) {
		Context context = getContext();
		CellViewState cellItem = (CellViewState) view.getTag();
		Intent intent = DetailViewActivity.newIntentForClip(context, cellItem.column);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		if (imageView != null) {
			// Bounds are the cell's row and span plus the image view's left and top, e.g. row 40
			// and left 8 give Image_x 48.
			int x = cellItem.row + imageView.getLeft();
			int y = cellItem.span + imageView.getTop();
			int w = imageView.getWidth();
			int h = imageView.getHeight();

			intent.putExtra("Image_x", x);
			intent.putExtra("Image_y", y);
			intent.putExtra("Image_w", w);
			intent.putExtra("Image_h", h);

			// bundleData is attached only when the image view exists.
			intent.putExtra("bundleData", action);
		}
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
		// The intent goes to finishWithResult whatever it holds, even when it has no type.
		Intent intent = CellUtils.buildShareIntent(context, item);
		finishWithResult(intent);
	}
}
