/*
 * Drawing cells get ImageCellAction's detail-view opening and share-intent behavior without
 * changes.
 */
package com.samsung.android.app.pinboard.ui.cellaction;

import android.content.Context;
import android.view.View;

/**
 * Action handler for drawing items.
 */
public class DrawingCellAction extends ImageCellAction {

	public DrawingCellAction(Context context, View gridView) {
		super(context, gridView);
	}
}
