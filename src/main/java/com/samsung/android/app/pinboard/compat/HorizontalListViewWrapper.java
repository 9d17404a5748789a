/*
 * Declares the list operations the app needs from a horizontal list view, so callers can use one
 * type whether the view is driven by direct calls or through reflection.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.ListAdapter;

interface HorizontalListViewWrapper {
    void setAdapter(ListAdapter adapter);

    void setOnDragListener(View.OnDragListener dropListener);

    int pointToPosition(int x, int y);

    View findViewById(int id);

    int getWidth();

    void smoothScrollBy(int distance, int duration);

    View getChildAt(int index);

    int getCount();

    void setSelectionFromTop(int position, int y);
}
