package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Proxy;

// Implementation using Sem methods.
class SemAdapterViewWrapper implements AdapterViewAccessor {
    /**
     * A static field, so the last listener set on any view is the one notified for every view.
     */
    private static MultiSelectListener listener =null;

    @Override
    public MultiSelectListener getMultiSelectedListener(AdapterView<ListAdapter> adapterView) {
        return new SemMultiSelectionAdapter(this, adapterView);
    }

    @Override
    public boolean notifyMultiSelected(AdapterView<ListAdapter> adapterView, View selectedView, int position, long id, boolean selectAction,
                                       boolean animate, boolean announceForTalkBack) {
        boolean ret = false;
        // Delivers directly to the stored listener, not through the view, and returns whether one
        // was registered.
        if(listener != null) {
            listener.onMultiSelected2(adapterView, selectedView, position, id, selectAction, animate, announceForTalkBack);
            ret = true;
        }
        return ret;
    }

    @Override
    public void setMultiSelectedListener(AdapterView view, MultiSelectListener listener) {
        // Also kept here so that notifyMultiSelected can reach the listener later.
        SemAdapterViewWrapper.listener = listener;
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
