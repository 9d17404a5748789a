/*
 * Drives a horizontal list view by direct calls instead of reflection. Every method forwards
 * unchanged to the cast view, so errors reach the caller instead of being logged as on the
 * reflective path.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.SemHorizontalListView;

class SemHorizontalListViewWrapper implements HorizontalListViewWrapper {
    final AdapterViewWrapper owner;

    SemHorizontalListView listView;

    public SemHorizontalListViewWrapper(AdapterViewWrapper adapterViewWrapper, View view) {
        owner = adapterViewWrapper;
        // The cast happens once here, so any other view type throws ClassCastException at
        // construction, before any list call.
        listView = (SemHorizontalListView) view;
    }

    @Override
    public void setAdapter( ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void setOnDragListener( View.OnDragListener dragListener) {
        listView.setOnDragListener(dragListener);
    }

    @Override
    public int pointToPosition(int x, int y) {
        // The position comes straight from the view, without the 0 fallback that the reflective
        // version uses on failure.
        return listView.pointToPosition(x, y);
    }

    @Override
    public View findViewById(int id) {
        return listView.findViewById(id);
    }

    @Override
    public int getWidth() {
        return listView.getWidth();
    }

    @Override
    public void smoothScrollBy(int distance, int duration) {
        listView.smoothScrollBy(distance, duration);
    }

    @Override
    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    @Override
    public int getCount() {
        return listView.getCount();
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        listView.setSelectionFromTop(position, y);
    }
}
