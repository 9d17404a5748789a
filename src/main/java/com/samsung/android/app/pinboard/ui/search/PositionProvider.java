/*
 * Supplies SizeProvider values from the result grid's position. getWidth reports the grid's
 * horizontal offset in its window, and getHeight reports the part of the content height that the
 * grid does not fill.
 */
package com.samsung.android.app.pinboard.ui.search;

import com.samsung.android.app.pinboard.ui.airview.SizeProvider;
import com.samsung.android.app.pinboard.util.PinboardUtils;

class PositionProvider implements SizeProvider {
    final SearchActivity activity;

    PositionProvider(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public int getWidth() {
        int[] locationArray = new int[2];
        activity.dynamicView.getLocationInWindow(locationArray);

        return locationArray[0];
    }

    @Override
    public int getHeight() {
        int gridHeight = activity.dynamicView.getHeight();
        int topHeight = PinboardUtils.getContentHeight(activity.activityContext);

        // Example: a content height of 1800 and a grid height of 1500 give 300.
        return topHeight - gridHeight;
    }

}
