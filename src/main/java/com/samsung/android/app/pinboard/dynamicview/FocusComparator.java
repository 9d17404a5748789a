package com.samsung.android.app.pinboard.dynamicview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.Comparator;

/**
 * Orders views by their top edge, then by their left edge, both taken in the coordinates of the
 * root that setRoot binds.
 */
class FocusComparator implements Comparator<View> {
	private final Rect firstRect = new Rect();
	private final Rect secondRect = new Rect();
	private ViewGroup root;

	void setRoot(ViewGroup root) {
		this.root = root;
	}

	void reset() {
		root = null;
	}

	@Override
	public int compare(View first, View second) {
		if (first == second) {
			return 0;
		}
		first.getDrawingRect(firstRect);
		second.getDrawingRect(secondRect);
		root.offsetDescendantRectToMyCoords(first, firstRect);
		root.offsetDescendantRectToMyCoords(second, secondRect);
		if (firstRect.top != secondRect.top) {
			return firstRect.top < secondRect.top ? -1 : 1;
		}
		return Integer.compare(firstRect.left, secondRect.left);
	}
}
