/*
 * Carries highlight toolbar events to the detail activity. A colour change is stored in
 * preferences and applied, and a pen toggle reapplies the toolbar's current pen colour. Eraser and
 * clear-all act on the current page, and only when there is one.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import com.samsung.android.app.pinboard.ui.PinboardPreferences;
import com.samsung.android.app.pinboard.ui.highlight.HighlightToolbarListener;

class HighlightEventListener implements HighlightToolbarListener {

	final DetailViewActivity activity;

	HighlightEventListener(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onColorChanged(int color) {
		PinboardPreferences.setHighlightPenColor(activity, color);
		activity.applyHighlightColor(color);
	}

	@Override
	public void onEraserToggled(boolean isEraser) {
		DetailViewLayout currentPage = activity.currentPage();
		if (currentPage != null) {
			currentPage.selectEraser();
		}
	}

	@Override
	public void onPenToggled(boolean isPen) {
		activity.applyHighlightColor(activity.highlightToolbar.getCurrentPenColor());
	}

	@Override
	public void onClearAll() {
		DetailViewLayout currentPage = activity.currentPage();
		if (currentPage != null) {
			currentPage.clearAnnotations();
		}
	}
}
