/*
 * Web cells reuse the image cell's click and select handling unchanged.
 */
package com.samsung.android.app.pinboard.ui.cellaction;

import android.content.Context;
import android.view.View;

public class WebCellAction extends ImageCellAction {

	public WebCellAction(Context context, View cellView) {
		super(context, cellView);
	}
}
