package com.samsung.android.app.pinboard.dynamicview;

/**
 * Reports items becoming selected or deselected within the given DynamicView.
 */
public  interface ScrollListener {
    void onItemSelected( DynamicView view, int curr );
    void onItemDeselected( DynamicView view, int item );
}
