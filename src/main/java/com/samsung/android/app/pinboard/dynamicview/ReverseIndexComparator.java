/*
 * Sorts Integer indexes from highest to lowest by comparing rhs against lhs, so [2, 7, 4] sorts to
 * [7, 4, 2].
 */
package com.samsung.android.app.pinboard.dynamicview;

import java.util.Comparator;

/**
 * Orders indexes from the highest down.
 */
class ReverseIndexComparator implements Comparator<Integer> {
	final DynamicView view;

	ReverseIndexComparator(DynamicView dynamicview) {
		super();
		view = dynamicview;
	}

	@Override
	public int compare(Integer lhs, Integer rhs) {
		return rhs.compareTo(lhs);
	}
}
