package com.samsung.android.app.pinboard.dynamicview;

/**
 * Posted while an edge glow is active: redraws so the glow animates.
 */
class EdgeEffectRunnable implements Runnable {
	final DynamicView view;

	EdgeEffectRunnable(DynamicView dynamicview) {
		super();
		view = dynamicview;
	}

	@Override
	public void run() {
		view.postInvalidateOnAnimation();
	}
}
