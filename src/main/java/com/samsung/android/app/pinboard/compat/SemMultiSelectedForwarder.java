/*
 * Serves as the InvocationHandler behind the proxy that ListViewMultiSelectWrapper installs as the
 * list's SemOnMultiSelectedListener. invoke dispatches on the called method's name alone, unboxes
 * the argument array into primitive parameters and passes each event to the app's
 * MultiSelectListener. The platform start and stop calls become onSelectionStarted and
 * onSelectionStopped.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class SemMultiSelectedForwarder implements InvocationHandler {
    final ListViewMultiSelectWrapper wrapper;
    final MultiSelectListener listener;

    SemMultiSelectedForwarder(ListViewMultiSelectWrapper wrapper, MultiSelectListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }
    // Stands behind a proxy of the platform's AdapterView.SemOnMultiSelectedListener.
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Matching is by name only, so the casts rely on the platform passing arguments in this
        // order: AdapterView, View, Integer, Long and three Booleans.
        if ("onMultiSelected".equals(method.getName())) {
            onMultiSelected((AdapterView<?>) args[0], (View) args[1], (Integer) args[2], (Long) args[3],
                    (Boolean) args[4], (Boolean) args[5], (Boolean) args[6]);
        } else if ("onMultiSelectStart".equals(method.getName())) {
            onMultiSelectStart((Integer) args[0], (Integer) args[1]);
        } else if ("onMultiSelectStop".equals(method.getName())) {
            onMultiSelectStop((Integer) args[0], (Integer) args[1]);
        }
        // Each handled listener method returns void, so null is what the proxy hands back to the
        // platform.
        return null;
    }

    public void onMultiSelected(AdapterView<?> adapterView, View view, int position, long id, boolean selected,
                                boolean aInitiatedByTalkBack, boolean needToAnnounceForTalkBack) {
        listener.onMultiSelected(adapterView, view, position, id, selected, aInitiatedByTalkBack, needToAnnounceForTalkBack);
    }

    public void onMultiSelectStart(int startPosition, int endPosition) {
        listener.onSelectionStarted(startPosition, endPosition);
    }

    public void onMultiSelectStop(int startPosition, int endPosition) {
        listener.onSelectionStopped(startPosition, endPosition);
    }
}
