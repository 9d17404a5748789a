// Stand-in for the TouchWiz widget library's list view (a vendor device library). A drag and drop
// animator bound to it draws its grab handles over the rows and takes the touches that start on one.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.sec.android.touchwiz.animator.TwDndListAnimator;

public class TwListView extends TwAdapterView {
    public TwDndListAnimator dndAnimator;

    public TwListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Declared here, not only inherited: TwListViewWrapper looks these up with getDeclaredMethod.
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setCacheColorHint(int color) {
        super.setCacheColorHint(color);
    }

    @Override
    public void setDivider(Drawable divider) {
        super.setDivider(divider);
    }

    @Override
    public void addFooterView(View footer) {
        super.addFooterView(footer);
    }

    @Override
    public boolean removeFooterView(View footer) {
        return super.removeFooterView(footer);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    // Each row's handle is drawn right after its row, so a lifted row (drawn last) covers the handles under it.
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (dndAnimator != null) {
            dndAnimator.drawHandle(canvas, child);
        }
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (dndAnimator != null && dndAnimator.onTouch(event)) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (dndAnimator != null && dndAnimator.onTouch(event)) || super.onTouchEvent(event);
    }
}
