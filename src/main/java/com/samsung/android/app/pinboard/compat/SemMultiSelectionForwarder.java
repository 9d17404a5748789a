/*
 * InvocationHandler behind the SemMultiSelectionListener proxy that SemAdapterViewWrapper installs
 * on a view. It turns the platform's started and ended calls, matched by name, into
 * onSelectionStarted and onSelectionStopped on the app's listener.
 */
package com.samsung.android.app.pinboard.compat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class SemMultiSelectionForwarder implements InvocationHandler {
    final SemAdapterViewWrapper wrapper;
    final MultiSelectListener listener;

    SemMultiSelectionForwarder(SemAdapterViewWrapper wrapper, MultiSelectListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    // Stands behind a proxy of the platform's AdapterView.SemMultiSelectionListener.
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if ("onMultiSelectionStarted".equals(method.getName())) {
            onMultiSelectionStarted((Integer) args[0], (Integer) args[1]);
        } else if ("onMultiSelectionEnded".equals(method.getName())) {
            onMultiSelectionEnded((Integer) args[0], (Integer) args[1]);
        }
        // Any other method name is ignored and answered with null.
        return null;
    }

    public void onMultiSelectionStarted(int first, int last) {
        listener.onSelectionStarted(first, last);
    }

    public void onMultiSelectionEnded(int first, int last) {
        listener.onSelectionStopped(first, last);
    }
}
