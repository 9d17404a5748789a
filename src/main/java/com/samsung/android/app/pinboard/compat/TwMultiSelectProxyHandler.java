/*
 * Handler behind the OnTwMultiSelectedListener proxy that
 * AdapterViewWrapper2.setMultiSelectedListener installs. It forwards the three callbacks, matched
 * by name, to the app's MultiSelectListener and unboxes their arguments.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class TwMultiSelectProxyHandler implements InvocationHandler {
    final AdapterViewWrapper2 wrapper;
    final MultiSelectListener listener;

    TwMultiSelectProxyHandler(AdapterViewWrapper2 wrapper, MultiSelectListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if(method.getName().equals("OnTwMultiSelectStart"))
            listener.onSelectionStarted((Integer)args[0], (Integer)args[1]);
        else if(method.getName().equals("OnTwMultiSelectStop"))
            listener.onSelectionStopped((Integer)args[0], (Integer)args[1]);
        else if(method.getName().equals("onTwMultiSelected"))
            listener.onMultiSelected((AdapterView) args[0], (View)args[1], (Integer)args[2], (Long)args[3],
                    (Boolean)args[4], (Boolean)args[5], (Boolean)args[6]);
        // All three forwarded callbacks return void, so null is the value the proxy returns.
        return null;
    }
}
