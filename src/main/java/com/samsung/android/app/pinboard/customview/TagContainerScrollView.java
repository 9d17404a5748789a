/*
 * A ScrollView that fades only its bottom edge, using the filter background color. The fade is
 * switched on while content remains below the visible area and off once the last child's bottom
 * comes into view.
 */
package com.samsung.android.app.pinboard.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.samsung.android.app.pinboard.R;

public class TagContainerScrollView extends ScrollView {

    public TagContainerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            super.onScrollChanged(l, t, oldl, oldt);
            return;
        }
        // Only the last child's bottom is checked, as the bottom of the content.
        View child = getChildAt(childCount - 1);
        if (child != null) {
            // Example: with child bottom 500 and height 300, scrollY=150 gives 50 and turns the
            // fade on; scrollY=200 gives 0 and turns it off.
            if ((child.getBottom() - (getHeight() + getScrollY())) > 0)
                setVerticalFadingEdgeEnabled(true);
            else {
                setVerticalFadingEdgeEnabled(false);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Strength 0 here and 1 below mean only the bottom edge is ever faded.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 1;
    }

    /**
     * The fading edge is drawn in this solid color, so it blends into the search filter
     * background.
     */
    @Override
    public int getSolidColor() {
        return getResources().getColor(R.color.actionbar_search_filter_background_color, null);
    }
}
