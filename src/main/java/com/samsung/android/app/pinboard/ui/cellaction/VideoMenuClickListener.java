/*
 * Routes the video choice dialog's picks for one cell: index 0 plays the video, 1 shares the crop
 * image, and any other index is ignored.
 */
package com.samsung.android.app.pinboard.ui.cellaction;

import android.content.DialogInterface;

import com.samsung.android.app.pinboard.template.CellViewState;

class VideoMenuClickListener implements DialogInterface.OnClickListener {
	final VideoCellAction action;
	final CellViewState cell;

	VideoMenuClickListener(VideoCellAction action, CellViewState cell) {
		this.action = action;
		this.cell = cell;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int index) {
		switch (index) {
		case 0:
			action.playVideo(cell);
			break;
		case 1:
			action.shareImage(cell);
			break;
		}
	}
}
