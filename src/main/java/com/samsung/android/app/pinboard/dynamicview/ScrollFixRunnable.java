package com.samsung.android.app.pinboard.dynamicview;

/**
 * Posted after the offset animations: applies the grown top offset as padding.
 */
class ScrollFixRunnable implements Runnable {
	final DynamicView view;

	ScrollFixRunnable(DynamicView dynamicview) {
		super();
		view = dynamicview;
	}

	@Override
	public void run() {
		view.setPaddingRelative(0, view.topOffset, 0, 0);
	}
}
