/*
 * Exposes a platform OnTwMultiSelectedListener instance, obtained by AdapterViewWrapper2, as a
 * MultiSelectListener. Each callback looks up the matching platform method on the stored interface
 * class, by name and exact parameter types, and invokes it on the stored listener object. Any
 * failure is logged and swallowed. If the platform listener is null, invoke throws
 * NullPointerException for every call, and that is only logged.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;

class ReflectiveMultiSelectListener implements MultiSelectListener {
    final AdapterViewWrapper2 wrapper;
    final Class listenerClass;
    final Object listener;

    ReflectiveMultiSelectListener(AdapterViewWrapper2 wrapper, Class listenerClass, Object listener) {
        this.wrapper = wrapper;
        this.listenerClass = listenerClass;
        this.listener = listener;
    }

    @Override
    public void onSelectionStarted(int first, int last) {
        try {
            // The method name is capitalized differently from onTwMultiSelected below.
            Method method = listenerClass.getDeclaredMethod("OnTwMultiSelectStart", int.class, int.class);
            method.invoke(listener, first, last);
        } catch (Exception e) {
            SemLogger.error("AdapterViewWrapper", "Fail: " + e);
        }
    }

    @Override
    public void onSelectionStopped(int first, int last) {
        try {
            // As with the start method, the lookup relies on this exact spelling with a capital O;
            // a different case would not be found and would only be logged.
            Method method = listenerClass.getDeclaredMethod("OnTwMultiSelectStop", int.class, int.class);
            method.invoke(listener, first, last);
        } catch (Exception e) {
            SemLogger.error("AdapterViewWrapper", "Fail: "+e);
        }
    }

    @Override
    public void onMultiSelected(AdapterView<?> adapterView, View view, int position, long id, boolean selected,
                                 boolean aInitiatedByTalkBack, boolean needToAnnounceForTalkBack) {
        try {
            // getDeclaredMethod on the interface class finds this abstract method; the seven types
            // must match the platform declaration in order.
            Method method = listenerClass.getDeclaredMethod("onTwMultiSelected",
                    AdapterView.class, View.class, int.class, long.class, boolean.class, boolean.class, boolean.class);
            // invoke boxes position and id to Integer and Long and unboxes them again for the
            // platform method.
            method.invoke(listener, adapterView, view, position, id, selected, aInitiatedByTalkBack, needToAnnounceForTalkBack);
        } catch (Exception e) {
            SemLogger.error("AdapterViewWrapper", "Fail: "+e);
        }
    }
}
