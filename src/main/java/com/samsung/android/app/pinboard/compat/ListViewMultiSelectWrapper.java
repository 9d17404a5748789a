/*
 * Implements ListViewDelegate for one ListView by calling its sem-prefixed methods by name.
 * setListener wraps the caller's MultiSelectListener in a dynamic proxy of the platform's
 * SemOnMultiSelectedListener, backed by SemMultiSelectedForwarder, and hands that proxy to the
 * list. A failure in either method is logged and otherwise has no effect.
 */
package com.samsung.android.app.pinboard.compat;

import android.widget.ListView;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Proxy;

class ListViewMultiSelectWrapper implements ListViewDelegate {
    final ListViewWrapper host;
    private ListView listView;

    public ListViewMultiSelectWrapper(ListViewWrapper host, ListView list) {
        this.host = host;
        this.listView = list;
    }
    @Override
    public void setDragBlockEnabled(boolean dragBlockEnabled) {
        try {
            // getMethod finds only public methods, inherited ones included, so this works when
            // ListView or a superclass declares the method publicly.
            ListView.class.getMethod("semSetDragBlockEnabled", boolean.class).invoke(listView, dragBlockEnabled);
        } catch (Exception e) {
            SemLogger.error("ListViewWrapper", "Fail: " + e);
        }
    }

    @Override
    public void setListener(MultiSelectListener listener) {
        try {
            Class c = Class.forName("android.widget.AdapterView$SemOnMultiSelectedListener");
            Object proxy = Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c},
                    new SemMultiSelectedForwarder(this, listener));
            ListView.class.getMethod("semSetOnMultiSelectedListener", c).invoke(listView, proxy);
        } catch (Exception e) {
            SemLogger.error("ListViewWrapper", "Fail: " + e);
        }
    }
}
