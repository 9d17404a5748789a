/*
 * InvocationHandler that maps the platform OnTwMultiSelectedListener callbacks, matched by method
 * name, onto an app MultiSelectListener; the AbsListViewWrapper reference is stored, but only the
 * listener is called.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class TwMultiSelectHandler implements InvocationHandler {
    final AbsListViewWrapper wrapper;
    final MultiSelectListener listener;

    TwMultiSelectHandler(AbsListViewWrapper wrapper, MultiSelectListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Name comparisons are case-sensitive, so the start and stop names must keep their capital
        // O; any other name falls through to the null return.
        if(method.getName().equals("OnTwMultiSelectStart"))
            listener.onSelectionStarted((Integer)args[0], (Integer)args[1]);
        else if(method.getName().equals("OnTwMultiSelectStop"))
            listener.onSelectionStopped((Integer)args[0], (Integer)args[1]);
        else if(method.getName().equals("onTwMultiSelected"))
            listener.onMultiSelected((AdapterView)args[0], (View)args[1], (Integer)args[2], (Long)args[3], (Boolean)args[4], (Boolean)args[5], (Boolean)args[6]);
        return null;
    }
}
