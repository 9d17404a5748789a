// Stand-in for the TouchWiz widget library's horizontal list base (a vendor device library): its
// rows are laid out side by side, it scrolls sideways and tells which row lies under a point.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.OverScroller;

public abstract class TwHorizontalAbsListView extends ViewGroup {
    private final OverScroller scroller;
    private int contentWidth;

    public TwHorizontalAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        contentWidth = width;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    public int pointToPosition(int x, int y) {
        Rect frame = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.getHitRect(frame);
            if (child.getVisibility() == VISIBLE && frame.contains(x + getScrollX(), y + getScrollY())) {
                return i;
            }
        }
        return AdapterView.INVALID_POSITION;
    }

    // A distance of 0 stops a scroll under way.
    public void smoothScrollBy(int distance, int duration) {
        int end = Math.max(0, Math.min(getScrollX() + distance, contentWidth - getWidth()));
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, end - getScrollX(), 0, duration);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
