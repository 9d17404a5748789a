/*
 * Forwards list-style calls on an adapter view to one HorizontalListViewWrapper delegate. The
 * constructor picks the delegate once, using PinboardUtils.isSamsungDevice(), so callers never
 * branch on device type themselves.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.ListAdapter;

import com.samsung.android.app.pinboard.util.PinboardUtils;

public class AdapterViewWrapper {

    HorizontalListViewWrapper delegate;

    /**
     * The choice is fixed for this wrapper's lifetime, and both delegate types receive this
     * wrapper and the raw view.
     */
    public AdapterViewWrapper(View adapterView) {
        if (PinboardUtils.isSamsungDevice()) {
            delegate = new SemHorizontalListViewWrapper(this, adapterView);
        } else {
            delegate = new ReflectiveHorizontalListViewWrapper(this, adapterView);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        delegate.setAdapter(adapter);
    }

    public void setOnDragListener(View.OnDragListener listener) {
        delegate.setOnDragListener(listener);
    }

    /**
     * Converts view-relative coordinates to an adapter position through the delegate's
     * pointToPosition.
     */
    public int getPositionAt(int x, int y) {
        return delegate.pointToPosition(x, y);
    }

    public View getChildAt(int index) {
        return delegate.getChildAt(index);
    }

    public int getCount() {
        return delegate.getCount();
    }

    public void setSelectionFromTop(int position, int y) {
        delegate.setSelectionFromTop(position, y);
    }

    public int getWidth() {
        return delegate.getWidth();
    }

    public void smoothScrollBy(int distance, int duration) {
        delegate.smoothScrollBy(distance, duration);
    }
}
