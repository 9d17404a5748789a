/*
 * Holds one detected face's bounding rectangle, stored as passed in.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.Rect;

public class FaceRect {
	public Rect bounds;

	public FaceRect(Rect rect) {
		super();
		bounds = rect;
	}
}
