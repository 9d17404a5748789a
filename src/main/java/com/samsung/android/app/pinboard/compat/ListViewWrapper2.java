/*
 * Gives the rest of the app one list API whose calls reach either a plain ListView or a Tw list
 * driven by reflection. The constructor builds the implementation, and each public method then
 * forwards to it with the same arguments. As a result, behaviour on failure or null input follows
 * whichever implementation was chosen.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;

import com.samsung.android.app.pinboard.util.PinboardUtils;

/**
 * Selects the list implementation once by device type.
 */
public class ListViewWrapper2
{
    /**
     * Fixed after construction. ListViewWrapperImpl casts the view to ListView, while
     * TwListViewWrapper keeps it as an Object.
     */
    private ListContainer implementation;

    public ListViewWrapper2(View view)
    {
        if(PinboardUtils.isSamsungDevice())
            implementation = new ListViewWrapperImpl(this, view);
        else
            implementation = new TwListViewWrapper(this, view);
    }

    public void setAdapter(ListAdapter adapter)
    {
        implementation.setListAdapter(adapter);
    }

    public void setCacheColorHint(int color)
    {
        implementation.setCacheColorHint(color);
    }

    public void setDivider(Drawable d)
    {
        implementation.setDivider(d);
    }

    public void setOnItemLongClickListener(OnItemLongClickCallback listener)
    {
        implementation.setOnItemLongClickListener(listener);
    }

    public void setOnItemClickListener(OnItemClickCallback listener)
    {
        implementation.setOnItemClickListener(listener);
    }

    /**
     * With the Tw implementation, a failed reflective call returns null from this method and from
     * getViewTreeObserver, and 0 from getChildCount.
     */
    public View getChildAt(int index)
    {
        return implementation.getChildAt(index);
    }

    public ViewTreeObserver getViewTreeObserver()
    {
        return implementation.getViewTreeObserver();
    }

    public int getChildCount()
    {
        return implementation.getChildCount();
    }

    public void addFooterView(View footer)
    {
        implementation.addFooterView(footer);
    }

    public void removeFooterView(View footer)
    {
        implementation.removeFooterView(footer);
    }

    public void setSelection(int index)
    {
        implementation.setSelection(index);
    }

    public void post(Runnable r)
    {
        implementation.post(r);
    }

    public void setOnItemSelectedListener(OnItemSelectedCallback listener)
    {
        implementation.setItemSelectedListener(listener);
    }

    public void invalidate()
    {
        implementation.invalidate();
    }
}
