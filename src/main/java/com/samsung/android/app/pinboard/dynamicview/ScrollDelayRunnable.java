package com.samsung.android.app.pinboard.dynamicview;

/**
 * Posted when hover scrolling begins: fades the quick controller in.
 */
class ScrollDelayRunnable implements Runnable {
	final DynamicView view;

	ScrollDelayRunnable(DynamicView dynamicview) {
		super();
		view = dynamicview;
	}

	@Override
	public void run() {
		view.startFadeIn();
	}
}
