/*
 * Scroll position callback for a detail page that ignores the coordinates and calls relayout on
 * the page's clip card list on every change.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import com.samsung.android.app.pinboard.customview.ScrollPositionListener;

class ScrollListener implements ScrollPositionListener {

	final DetailViewLayout layout;

	ScrollListener(DetailViewLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onScrollPositionChanged(int x, int y) {
		this.layout.clipCardList.relayout();
	}

}
