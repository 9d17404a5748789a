/*
 * Forwards card update events to the listener set on the ClipCardListLayout, reading that field on
 * each call so a listener set after the cards were built still receives them.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.ui.detailview.UpdateListener;

class ClipCardCallbackAdapter implements UpdateListener {

	final ClipCardListLayout layout ;

	ClipCardCallbackAdapter(ClipCardListLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onUpdate() {
		layout.clipCardCallback.onUpdate();
	}

	@Override
	public void setUpdateEnabled(boolean enable) {
		layout.clipCardCallback.setUpdateEnabled(enable);
	}	
}
