/*
 * Implements ListContainer on a Tw list view held as a plain Object, calling each list method by
 * name through reflection. The constructor loads the list class and the adapter-view class.
 * Setters then look up methods on those classes, while view-level reads and post go through View
 * and ViewGroup. Listener setters create a Proxy of the Tw listener interface, whose handler
 * forwards to the app callback. Every method catches and logs its failures, so setters then do
 * nothing and getters fall back to null or 0.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// Drives the TouchWiz list view through reflection
class TwListViewWrapper implements ListContainer
{

    /**
     * Assigned only after both class lookups succeed, so a failed lookup also leaves the target of
     * every invoke null.
     */
    private Object listView;
    private Class listViewClass;
    /**
     * Used by the listener setters, which are looked up on the adapter-view class rather than on
     * the list class.
     */
    private Class adapterViewClass;

    final ListViewWrapper2 owner;

    public TwListViewWrapper(ListViewWrapper2 owner, View view)
    {
        this.owner = owner;
        try
        {
            listViewClass = Class.forName("com.sec.android.touchwiz.widget.TwListView");
            adapterViewClass = Class.forName("com.sec.android.touchwiz.widget.TwAdapterView");
            // No type check is made here. A view of the wrong class makes each invoke throw
            // IllegalArgumentException, which is caught and logged.
            listView = view;
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

    public void setListAdapter(ListAdapter adapter)
    {
        try
        {
            // getDeclaredMethod matches only methods declared on TwListView itself; inherited ones
            // are not found by this lookup.
            Method m = listViewClass.getDeclaredMethod("setAdapter", new Class[] {
                ListAdapter.class
            });
            m.invoke(listView, new Object[] {
                adapter
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

    public void setCacheColorHint(int color)
    {
        try
        {
            Method m = listViewClass.getDeclaredMethod("setCacheColorHint", new Class[] {
                Integer.TYPE
            });
            // The int is autoboxed to an Integer for the Object array, and invoke unboxes it to
            // match Integer.TYPE.
            m.invoke(listView, new Object[] {
                color
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

    public void setDivider(Drawable divider)
    {
        try
        {
            Method m = listViewClass.getDeclaredMethod("setDivider", new Class[] {
                Drawable.class
            });
            m.invoke(listView, new Object[] {
                divider
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickCallback listener)
    {
        try
        {
            // The Tw listener interfaces are nested types loaded by name. Each listener setter
            // therefore builds a dynamic Proxy implementing one of them and hands it to the
            // matching adapter-view setter.
            Class clickListenerClass = Class.forName("com.sec.android.touchwiz.widget.TwAdapterView$OnItemLongClickListener");
            Object clickListener = Proxy.newProxyInstance(clickListenerClass.getClassLoader(), new Class[] {
                clickListenerClass
            }, new TwLongClickInvocationHandler(this, listener));
            Method m = adapterViewClass.getDeclaredMethod("setOnItemLongClickListener", new Class[] {
                clickListenerClass
            });
            m.invoke(listView, new Object[] {
                clickListener
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

    public void setOnItemClickListener(OnItemClickCallback listener)
    {
        try
        {
            // The click handler returns null, which suits the void onItemClick.
            Class clickListenerClass = Class.forName("com.sec.android.touchwiz.widget.TwAdapterView$OnItemClickListener");
            Object clickListener = Proxy.newProxyInstance(clickListenerClass.getClassLoader(), new Class[] {
                clickListenerClass
            }, new TwItemClickInvocationHandler(this, listener));
            Method m = adapterViewClass.getDeclaredMethod("setOnItemClickListener", new Class[] {
                clickListenerClass
            });
            m.invoke(listView, new Object[] {
                clickListener
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

    public View getChildAt(int index)
    {
        View result = null;
        try
        {
            // Child views come from ViewGroup, so this lookup works on any ViewGroup target. A
            // failure, or an index with no child, gives null.
            Method m = ViewGroup.class.getDeclaredMethod("getChildAt", new Class[] {
                Integer.TYPE
            });
            result = (View)m.invoke(listView, new Object[] {
                index
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
        return result;
    }

    public ViewTreeObserver getViewTreeObserver()
    {
        ViewTreeObserver result = null;
        try
        {
                // If the call fails, the caller gets null instead of an observer.
                Method m = View.class.getDeclaredMethod("getViewTreeObserver", new Class[0]);
                result = (ViewTreeObserver)m.invoke(listView, new Object[0]);
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
        return result;
    }

    public int getChildCount()
    {
        int result = 0;
        try
        {
            Method m = ViewGroup.class.getDeclaredMethod("getChildCount", new Class[0]);
            // The Integer result is unboxed. On failure the count stays 0, which callers cannot
            // tell apart from an empty list.
            result = ((Integer)m.invoke(listView, new Object[0])).intValue();
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
        return result;
    }

    public void addFooterView(View view)
    {
        try
        {
            Method m = listViewClass.getDeclaredMethod("addFooterView", new Class[] {
                View.class
            });
            m.invoke(listView, new Object[] {
                view
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

    public void removeFooterView(View view)
    {
        Method m;
        try
        {
            m = listViewClass.getDeclaredMethod("removeFooterView", new Class[] {
                View.class
            });
            // The boolean that removeFooterView returns is discarded.
            m.invoke(listView, new Object[] {
                view
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

    public void setSelection(int index)
    {
        try
        {
            Method m = listViewClass.getDeclaredMethod("setSelection", new Class[] {
                Integer.TYPE
            });
            // The index is boxed for invoke and moves the list to that row.
            m.invoke(listView, new Object[] {
                index
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

    public void post(Runnable r)
    {
        try
        {
            // post runs r later on the view's thread. If the reflective call fails, r is never run
            // and only the log records it.
            Method m = View.class.getDeclaredMethod("post", new Class[] {
                java.lang.Runnable.class
            });
            m.invoke(listView, new Object[] {
                r
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

    public void setItemSelectedListener(OnItemSelectedCallback listener)
    {
        try
        {
            // The handler routes both onItemSelected and onNothingSelected to the callback.
            Class selectListenerClass = Class.forName("com.sec.android.touchwiz.widget.TwAdapterView$OnItemSelectedListener");
            Object selectListener = Proxy.newProxyInstance(selectListenerClass.getClassLoader(), new Class[] {
                selectListenerClass
            }, new TwItemSelectedInvocationHandler(this, listener));
            Method m = adapterViewClass.getDeclaredMethod("setOnItemSelectedListener", new Class[] {
                selectListenerClass
            });
            m.invoke(listView, new Object[] {
                selectListener
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

    public void invalidate()
    {
        try
        {
            // invalidate schedules a redraw of the whole view.
            Method m = View.class.getDeclaredMethod("invalidate", new Class[0]);
            m.invoke(listView, new Object[0]);
        }
        catch(Exception e)
        {
            SemLogger.error("TwListViewWrapper", "Fail: " + e);
        }
    }

}
