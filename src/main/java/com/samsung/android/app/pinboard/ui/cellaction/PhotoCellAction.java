/*
 * Photo cells use ImageCellAction's opening and sharing as they are.
 */
package com.samsung.android.app.pinboard.ui.cellaction;

import android.content.Context;
import android.view.View;

public class PhotoCellAction extends ImageCellAction {

	public PhotoCellAction(Context context, View gridView) {
		super(context, gridView);
	}
}
