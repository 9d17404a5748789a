/*
 * Turns a popup menu click into a message for the controller's parent handler, carrying the
 * hovered cell's column in a one-element long array.
 */
package com.samsung.android.app.pinboard.ui.airview;

import android.os.Message;
import android.view.View;

import com.samsung.android.app.pinboard.template.CellViewState;

class PopupItemClickListener implements View.OnClickListener {
	final AirViewPopupController airviewPopupController;

	PopupItemClickListener(AirViewPopupController controller) {
		airviewPopupController = controller;
	}

	@Override
	public void onClick(View v) {
		CellViewState cellItem = (CellViewState) airviewPopupController.hoverFocusView.getTag();
		MenuItemTag tag = (MenuItemTag) v.getTag();
		// Both tags are needed; if either is missing, pending messages and the popup are left
		// untouched.
		if (cellItem == null || tag == null) {
			return;
		}

		// Example: tag type 1 on a cell with column 7 sends what 1 with obj {7}; other types send
		// nothing, yet scheduleDismiss(10) still runs.
		long[] ids = new long[1];
		ids[0] = cellItem.column;
		Message popupMessage = new Message();
		popupMessage.obj = ids;
		airviewPopupController.clearHandlerMsg();
		airviewPopupController.scheduleDismiss(10);
		switch (tag.type) {
		case 0:
			popupMessage.what = 0;
			airviewPopupController.parentHandler.sendMessage(popupMessage);
			break;
		case 1:
			popupMessage.what = 1;
			airviewPopupController.parentHandler.sendMessage(popupMessage);
			break;
		}
	}
}
