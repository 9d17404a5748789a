/*
 * Reaches the hidden OnTwMultiSelectedListener API on AdapterView through reflection, looking each
 * method up by name on every call. Reading wraps the view's current listener in a
 * ReflectiveMultiSelectListener so callers can drive it through MultiSelectListener. Installing
 * goes the other way: it builds a dynamic proxy of the platform interface whose
 * TwMultiSelectProxyHandler forwards callbacks to the caller's listener. Any exception, such as a
 * method missing on the device, is logged and turns into null, false or no effect.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// implementation using reflection
class AdapterViewWrapper2 implements AdapterViewAccessor {
    @Override
    public MultiSelectListener getMultiSelectedListener(AdapterView<ListAdapter> adapterView) {
        MultiSelectListener ret = null;
        try {
            Method m = AdapterView.class.getDeclaredMethod("getOnTwMultiSelectedListener");
            Object listener = m.invoke(adapterView);
            Class listenerClass = Class.forName("android.widget.AdapterView$OnTwMultiSelectedListener");
            ret = new ReflectiveMultiSelectListener(this, listenerClass, listener);
        } catch (Exception e) {
            SemLogger.error("AdapterViewWrapper", "Fail: "+e);
        }
        return ret;
    }

    @Override
    public boolean notifyMultiSelected(AdapterView<ListAdapter> adapterView, View selectedView, int position, long id, boolean selectAction,
                                       boolean animate, boolean announceForTalkBack) {
        boolean ret = false;
        try {
            // getDeclaredMethod matches on exact parameter types, so these six must follow the
            // platform signature in order; invoke boxes the int, long and boolean arguments.
            Method m = AdapterView.class.getDeclaredMethod("twNotifyMultiSelectedState", View.class, int.class, long.class, boolean.class, boolean.class, boolean.class );
            // A null result would throw on unboxing to boolean; that exception lands in the catch
            // and the method returns false.
            ret = (Boolean) m.invoke(adapterView, selectedView, position, id, selectAction, animate, announceForTalkBack);
        } catch (Exception e) {
            SemLogger.error("AdapterViewWrapper", "Fail: "+e);
        }
        return ret;
    }

    @Override
    public void setMultiSelectedListener(AdapterView view, MultiSelectListener listener) {
        try {
            Class c = Class.forName("android.widget.AdapterView$OnTwMultiSelectedListener");
            // The proxy implements only the platform interface, so the setter looked up below,
            // whose parameter type is that same interface, accepts it.
            Object proxy = Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c},
                    new TwMultiSelectProxyHandler(this, listener));
            Method m = AdapterView.class.getDeclaredMethod("setTwMultiSelectedListener", c);
            m.invoke(view, proxy);
        } catch (Exception e) {
            SemLogger.error("AdapterViewWrapper", "Fail: "+e);
        }
    }
}
