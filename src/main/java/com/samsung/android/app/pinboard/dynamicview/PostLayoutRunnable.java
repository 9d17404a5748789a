/*
 * Runs after layout to report the current selection to listeners and to accessibility.
 */
package com.samsung.android.app.pinboard.dynamicview;

class PostLayoutRunnable implements Runnable {
	final DynamicView view;

	PostLayoutRunnable(DynamicView dynamicview) {
		super();
		view = dynamicview; 
	}

	@Override
	public void run() {
		 view.notifyItemSelected();
		 view.sendSelectedAccessibility();
	}
}
