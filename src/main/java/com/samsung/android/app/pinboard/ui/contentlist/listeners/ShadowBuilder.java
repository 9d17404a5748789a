/*
 * Drag shadow that draws the given shadow view but takes its size from the anchor view's measured
 * size, with the touch point at the centre.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.graphics.Point;
import android.view.View;

class ShadowBuilder extends View.DragShadowBuilder {
    private final ContentsListFragment fragment;
    private final View anchorView;

    ShadowBuilder(ContentsListFragment fragment, View shadowView, View anchorView) {
        super(shadowView);
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // Example: a 200x120 anchor gives a 200x120 shadow held at (100, 60); integer division
        // drops the half pixel of an odd size.
        outShadowSize.set(anchorView.getMeasuredWidth(), anchorView.getMeasuredHeight());
        outShadowTouchPoint.set(anchorView.getMeasuredWidth() / 2, anchorView.getMeasuredHeight() / 2);
    }
}
