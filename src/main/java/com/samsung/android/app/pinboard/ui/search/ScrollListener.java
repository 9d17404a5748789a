/*
 * Reacts to scrolling of the result grid. It closes the keyboard once the grid leaves the top, and
 * it slides the header up with the scroll until the scroll passes scrollValue, after which it
 * moves the header further up.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.app.pinboard.dynamicview.DynamicView;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

class ScrollListener implements
        com.samsung.android.app.pinboard.dynamicview.ScrollListener {
    final SearchActivity activity;

    ScrollListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public void onScrollStateChanged(DynamicView _view, int scrollY) {

        // Acts only when the keyboard is up and the grid is scrolled away from the top. In the US
        // region the search focus is cleared instead of only hiding the keyboard.
        if (activity.isSoftInputShown()
                && activity.dynamicView.getCurrentScrollY() != 0) {

            if (FeatureUtils.isUsRegion()) {
                activity.clearSearchFocus();
            } else {
                activity.hideSoftInput();
            }
        }
    }

    @Override
    public void onScroll(DynamicView _view, int scroll) {

        SemLogger.debug("SearchActivity", "Scroll = " + scroll);
        activity.currentScrollY = scroll;
        // Header tracking is paused while isHeaderScrollable is false, which ShowAnimatorListener
        // sets for the length of its animation. It is also paused while the header is GONE.
        if (activity.isHeaderScrollable && (activity.headerLayout.getVisibility() != View.GONE)) {
            if (activity.isHeaderScrollable) {
                FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) activity.headerLayout
                        .getLayoutParams();
                // The top margin mirrors the scroll: a scroll of 120 with scrollValue 300 sets the
                // top margin to -120, lifting the header by 120.
                if (scroll <= activity.scrollValue) {
                    lp1.setMargins(lp1.leftMargin, -1 * scroll, lp1.rightMargin,
                            lp1.bottomMargin);
                    activity.headerLayout.setLayoutParams(lp1);
                } else {
                    if (lp1.leftMargin > -(activity.scrollValue)) {
                        lp1.setMargins(lp1.leftMargin,
                                -1 * activity.selectedTagArea.getMeasuredHeight() - 700,
                                lp1.rightMargin, lp1.bottomMargin);
                    }
                    activity.headerLayout.setLayoutParams(lp1);
                }
            }
        }
    }
}
