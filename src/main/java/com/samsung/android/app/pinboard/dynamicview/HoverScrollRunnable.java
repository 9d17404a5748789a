package com.samsung.android.app.pinboard.dynamicview;

/**
 * Posted once the quick controller goes idle: fades it out.
 */
class HoverScrollRunnable implements Runnable {
	final DynamicView view;

	HoverScrollRunnable(DynamicView dynamicview) {
		super();
		view = dynamicview;
	}

	@Override
	public void run() {
		view.startFadeOut();
	}
}
