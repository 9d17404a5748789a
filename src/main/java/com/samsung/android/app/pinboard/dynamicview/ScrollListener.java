package com.samsung.android.app.pinboard.dynamicview;

/**
 * Reports the scroll state (0 idle, 1 scrolling) and the scroll position of the given DynamicView.
 */
public  interface ScrollListener {
    void onScrollStateChanged( DynamicView view, int state );
    void onScroll( DynamicView view, int scrollY );
}
