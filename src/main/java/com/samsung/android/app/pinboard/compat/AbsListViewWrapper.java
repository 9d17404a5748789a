/*
 * Turns on drag blocking and installs a multi-select listener on a ListView whose hooks can only
 * be reached by reflection. Both methods look up a method by name on a fixed framework class and
 * invoke it on the stored view. Any failure is logged and otherwise ignored, so the view stays as
 * it was.
 */
package com.samsung.android.app.pinboard.compat;

import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class AbsListViewWrapper implements ListViewDelegate
{

    /**
     * Kept as Object because the only use of it is as the target of the reflective invoke calls.
     */
    Object view;
    final ListViewWrapper owner;

    public AbsListViewWrapper(ListViewWrapper owner, ListView listView)
    {
        this.owner = owner;
        view = listView;
    }

    public void setDragBlockEnabled(boolean enable)
    {
        try
        {
                // getDeclaredMethod searches AbsListView itself and not its superclasses, so the
                // method has to be declared exactly there.
                Method m = AbsListView.class.getDeclaredMethod("setEnableDragBlock", new Class[] {
                    Boolean.TYPE
                });
                m.invoke(view, new Object[] {
                    Boolean.valueOf(enable)
                });
        }
        catch(Exception e)
        {
            SemLogger.error("AbsListViewWrapper", "Fail: " + e);
        }
    }

    public void setListener(MultiSelectListener listener)
    {
        try
        {
            // The listener interface is hidden, so a dynamic proxy stands in for it
            Class multiSelectListenerClass = Class.forName("android.widget.AdapterView$OnTwMultiSelectedListener");
            Object multiSelectListener = Proxy.newProxyInstance(multiSelectListenerClass.getClassLoader(), new Class[] {
                multiSelectListenerClass
            }, new TwMultiSelectHandler(this, listener));
            Method m = AdapterView.class.getDeclaredMethod("setTwMultiSelectedListener", new Class[] {
                multiSelectListenerClass
            });
            m.invoke(view, new Object[] {
                multiSelectListener
            });
        }
        catch(Exception e)
        {
            SemLogger.error("AbsListViewWrapper", "Fail: " + e);
        }
    }
}
