/*
 * Drives an android.widget.ListView with direct calls. Each app callback is wrapped in a small
 * platform listener that holds this object as its owner.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Direct calls on a standard ListView under the same ListContainer methods as the reflective
 * variant.
 */
class ListViewWrapperImpl implements ListContainer
{

    /**
     * Set once in the constructor. The cast there throws ClassCastException if the view passed to
     * ListViewWrapper2 is not a ListView.
     */
    private ListView listView = null;
    final ListViewWrapper2 owner;

    public ListViewWrapperImpl(ListViewWrapper2 owner, View view)
    {
        this.owner = owner;
        listView = (ListView)view;
    }

    public void setListAdapter(ListAdapter adapter)
    {
        listView.setAdapter(adapter);
    }

    public void setCacheColorHint(int color)
    {
        listView.setCacheColorHint(color);
    }

    public void setDivider(Drawable divider)
    {
        listView.setDivider(divider);
    }

    public void setOnItemLongClickListener(OnItemLongClickCallback listener)
    {
        // Each call builds a new adapter object. ListView keeps only the last listener set, so
        // calling again replaces the earlier callback.
        listView.setOnItemLongClickListener(new LongClickAdapterListener(this, listener));
    }

    public void setOnItemClickListener(OnItemClickCallback listener)
    {
        listView.setOnItemClickListener(new ItemClickAdapterListener(this, listener));
    }

    public View getChildAt(int index)
    {
        return listView.getChildAt(index);
    }

    public ViewTreeObserver getViewTreeObserver()
    {
        return listView.getViewTreeObserver();
    }

    public int getChildCount()
    {
        return listView.getChildCount();
    }

    public void addFooterView(View view)
    {
        listView.addFooterView(view);
    }

    public void removeFooterView(View view)
    {
        listView.removeFooterView(view);
    }

    public void setSelection(int index)
    {
        listView.setSelection(index);
    }

    public void post(Runnable r)
    {
        // post queues the Runnable on the view's UI thread message queue instead of running it
        // immediately.
        listView.post(r);
    }

    public void setItemSelectedListener(OnItemSelectedCallback listener)
    {
        // Selection events are wrapped by ItemSelectedBridge rather than by a listener class in
        // this group.
        listView.setOnItemSelectedListener(new ItemSelectedBridge(this, listener));
    }

    public void invalidate()
    {
        listView.invalidate();
    }

}
