package com.samsung.android.app.pinboard.dynamicview;

/**
 * Posted when the delete animation ends: shows check states again and lays the list out.
 */
class DeleteAnimationEndRunnable implements Runnable {
	final DynamicView view;

	DeleteAnimationEndRunnable(DynamicView dynamicview) {
		super();
		view = dynamicview;
	}

	@Override
	public void run() {
		view.suppressCheckState = false;
		view.requestLayout();
	}
}
