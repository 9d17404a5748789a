/*
 * Gives press feedback on the hover popup and closes it. A press animates the image and cancels
 * pending messages. Lifting the finger, dragging too far, or event action 212 clears messages and
 * calls scheduleDismiss(10).
 */
package com.samsung.android.app.pinboard.ui.airview;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

class PopupTouchListener implements View.OnTouchListener {
	final AirViewPopupController airviewPopupController;

	PopupTouchListener(AirViewPopupController controller) {
		airviewPopupController = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView imageView = (ImageView) v.findViewById(R.id.hover_popup_image);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			airviewPopupController.clearHandlerMsg();
			Animation airvieAnimation = AnimationUtils.loadAnimation(airviewPopupController.context,
					R.anim.cell_ani_press);
			// Fill-after keeps the pressed end state on the image until the release animation
			// starts.
			airvieAnimation.setFillAfter(true);
			imageView.startAnimation(airvieAnimation);
			// The press point is stored on the controller as the origin for the drag check.
			airviewPopupController.hoverOffsetX = event.getX();
			airviewPopupController.hoverOffsetY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX();
			float dy = event.getY();
			// Each axis is checked on its own: a drag beyond dpToPixels(context, 50) on either x
			// or y from the press point closes the popup, even if the other axis did not move.
			if (Math.abs(dx - airviewPopupController.hoverOffsetX) > PinboardUtils.dpToPixels(airviewPopupController.context, 50)
					|| Math.abs(dy - airviewPopupController.hoverOffsetY) > PinboardUtils.dpToPixels(airviewPopupController.context, 50)) {
				SemLogger.error("AirViewPopupController",
						"mAirViewPopupTouchListener: move to far in touch press state. popup will be closed! ");
				airviewPopupController.scheduleDismiss(10);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			Animation airvieAnimation = AnimationUtils.loadAnimation(airviewPopupController.context,
					R.anim.cell_ani_release);
			imageView.startAnimation(airvieAnimation);
			airviewPopupController.clearHandlerMsg();
			airviewPopupController.scheduleDismiss(10);
		} else if (event.getAction() == 212) {
			airviewPopupController.clearHandlerMsg();
			airviewPopupController.scheduleDismiss(10);
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling and click
		// listeners still run.
		return false;
	}
}
