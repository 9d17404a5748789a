package com.samsung.android.app.pinboard.dynamicview;

/**
 * Posted on touch changes: redraws the pressed state and the quick controller.
 */
class QuickScrollRunnable implements Runnable {
	final DynamicView view;

	QuickScrollRunnable(DynamicView dynamicview) {
		super();
		view = dynamicview;
	}

	@Override
	public void run() {
		view.postInvalidateOnAnimation();
	}
}
