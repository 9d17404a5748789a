/*
 * Base for hover popups holding a touch point and a window position; getView runs createView then
 * updateView on each call and returns the view field, so createView must assign it.
 */
package com.samsung.android.app.pinboard.ui.airview;

import android.graphics.PointF;
import android.view.View;

public abstract class AirViewPopup {

	protected float touchX;
	protected float touchY;

	protected int posX;
	protected int posY;

	protected View view;

	public void setTouchPosition(float x, float y) {
		touchX = x;
		touchY = y;
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public View getView() {
		createView();
		updateView();
		return view;
	}

	protected abstract void createView();

	public abstract PointF getAnchorPoint();

	protected abstract void updateView();

	public abstract void hidePopup(int flag);

}
