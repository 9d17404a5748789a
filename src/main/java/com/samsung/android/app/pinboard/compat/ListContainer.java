/*
 * Lists the list-view operations that ListViewWrapperImpl calls: adapter and selection, the
 * item-selected, click and long-click callbacks, footers, child access, posting and redraw.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;

/**
 * Abstracts a list view for ListViewWrapperImpl.
 */
interface ListContainer {
    ViewTreeObserver getViewTreeObserver();
    void setCacheColorHint(int color);
    void setDivider(Drawable divider);
    void setListAdapter(ListAdapter adapter);
    void setSelection(int position);
    /**
     * Takes the app's OnItemSelectedCallback rather than the platform listener type; an
     * implementation adapts it, as ItemSelectedBridge does for AdapterView.
     */
    void setItemSelectedListener(OnItemSelectedCallback listener);
    void setOnItemClickListener(OnItemClickCallback listener);
    void setOnItemLongClickListener(OnItemLongClickCallback listener);
    void addFooterView(View view);
    void removeFooterView(View view);
    void post(Runnable runnable);
    int getChildCount();
    View getChildAt(int position);
    void invalidate();
}
