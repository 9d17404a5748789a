/*
 * On a click while a focus view exists, reports that view to the controller's callback, clears
 * pending messages, passes delay 0 to scheduleDismiss and turns off hoverAllowed; with no focus
 * view a click does nothing.
 */
package com.samsung.android.app.pinboard.ui.airview;

import android.view.View;

class PopupCloseListener implements View.OnClickListener {
	final AirViewPopupController airviewPopupController;

	PopupCloseListener(AirViewPopupController controller) {
		airviewPopupController = controller;
	}

	@Override
	public void onClick(View v) {
		if (airviewPopupController.hoverFocusView != null) {
			if (airviewPopupController.callback != null) {
				airviewPopupController.callback.onSelected(airviewPopupController.hoverFocusView);
			}
			airviewPopupController.clearHandlerMsg();
			airviewPopupController.scheduleDismiss(0);
			airviewPopupController.hoverAllowed = false;
		}
	}
}
