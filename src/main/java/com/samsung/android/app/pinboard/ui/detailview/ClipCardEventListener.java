/*
 * Passes clip card state changes to the detail activity. Every callback refreshes the current
 * page. A mode change also reapplies the layout option and, when a highlight toolbar exists,
 * updates the toolbar's layout.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.graphics.Rect;

import com.samsung.android.app.pinboard.compat.StateChangeCallback;

class ClipCardEventListener implements StateChangeCallback {

	final DetailViewActivity activity;

	ClipCardEventListener(DetailViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onModeChanged(boolean isEditable) {
		activity.refreshCurrentPage();
		activity.applyLayoutOption();
		if (activity.highlightToolbar != null) {
			activity.highlightToolbar.updateLayout();
		}
	}

	@Override
	public void onSizeChanged(Rect cardRect) {
		activity.refreshCurrentPage();
	}

	@Override
	public void onZoneChanged(int x) {
		activity.refreshCurrentPage();
	}
}
