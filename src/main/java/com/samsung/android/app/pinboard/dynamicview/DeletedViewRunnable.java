package com.samsung.android.app.pinboard.dynamicview;

import android.view.View;

/**
 * Posted for each deleted child when its animation ends: clears the animation and shows the
 * view again, so it can be reused.
 */
class DeletedViewRunnable implements Runnable {
	final DynamicView view;
	final View child;

	DeletedViewRunnable(DynamicView dynamicview, View child) {
		super();
		view = dynamicview;
		this.child = child;
	}

	@Override
	public void run() {
		child.clearAnimation();
		child.setVisibility(View.VISIBLE);
	}
}
