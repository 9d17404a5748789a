/*
 * Handles multi-selection through the sem AdapterView API. setMultiSelectedListener records the
 * caller's listener in a static map shared by every instance, then installs a proxy of
 * SemMultiSelectionListener on the view. notifyMultiSelected later delivers per-item events by
 * looking the view up in that map, without calling into the platform. getMultiSelectedListener
 * reads nothing from the map; it returns an adapter that finds the view's platform listeners when
 * it is called.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;

// Implementation using Sem methods.
class SemAdapterViewWrapper implements AdapterViewAccessor {
    /**
     * Listeners are kept per view in listeners, so each view notifies its own listener.
     */
    private static final Map<AdapterView, WeakReference<MultiSelectListener>> listeners = new WeakHashMap<>();

    @Override
    public MultiSelectListener getMultiSelectedListener(AdapterView<ListAdapter> adapterView) {
        return new SemMultiSelectionAdapter(this, adapterView);
    }

    @Override
    public boolean notifyMultiSelected(AdapterView<ListAdapter> adapterView, View selectedView, int position, long id, boolean selectAction,
                                       boolean animate, boolean announceForTalkBack) {
        boolean ret = false;
        // The map holds the view key weakly and the listener through a WeakReference, so it keeps
        // neither alive; once the caller drops its listener, ref.get() yields null and this
        // returns false.
        WeakReference<MultiSelectListener> ref = listeners.get(adapterView);
        MultiSelectListener listener = ref != null ? ref.get() : null;
        if(listener != null) {
            listener.onMultiSelected(adapterView, selectedView, position, id, selectAction, animate, announceForTalkBack);
            // True only means that the stored listener ran; the platform view itself is not told
            // anything here.
            ret = true;
        }
        return ret;
    }

    @Override
    public void setMultiSelectedListener(AdapterView view, MultiSelectListener listener) {
        // The listener is stored before the reflective install, so notifyMultiSelected reaches it
        // even if installing the proxy below fails.
        listeners.put(view, new WeakReference<>(listener));
        try {
            Class c = Class.forName("android.widget.AdapterView$SemMultiSelectionListener");
            Object proxy = Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c},
                    new SemMultiSelectionForwarder(this, listener));
            AdapterView.class.getMethod("semSetMultiSelectionListener", c).invoke(view, proxy);
        } catch (Exception e) {
            SemLogger.error("AdapterViewWrapper", "Fail: " + e);
        }
    }
}
