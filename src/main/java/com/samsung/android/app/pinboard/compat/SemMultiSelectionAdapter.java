package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Forwards to whatever listeners the view currently holds. If the view has none, the call fails
 * and the failure is only logged.
 */
class SemMultiSelectionAdapter implements MultiSelectListener {
    final SemAdapterViewWrapper wrapper;
    final AdapterView view;
    SemMultiSelectionAdapter(SemAdapterViewWrapper wrapper, AdapterView view) {
        this.wrapper = wrapper;
        this.view = view;
    }
    @Override
    public void onSelectionStarted(int first, int last) {
        callListener("semGetMultiSelectionListener", "onMultiSelectionStarted", new Class[]{int.class, int.class}, first, last);
    }

    @Override
    public void onSelectionStopped(int first, int last) {
        callListener("semGetMultiSelectionListener", "onMultiSelectionEnded", new Class[]{int.class, int.class}, first, last);
    }

    @Override
    public void onMultiSelected(AdapterView<?> adapterView, View view, int position, long id, boolean selected,
                                                        boolean aInitiatedByTalkBack, boolean needToAnnounceForTalkBack) {
        // The parameter named view shadows the field; callListener reads the field, the AdapterView.
        callListener("semGetOnMultiSelectedListener", "onMultiSelected", new Class[]{AdapterView.class, View.class,
                int.class, long.class, boolean.class, boolean.class, boolean.class}, adapterView, view, position, id, selected,
                aInitiatedByTalkBack, needToAnnounceForTalkBack);
    }

    // Gets the view's platform listener through its sem getter and calls it by name.
    private void callListener(String getter, String name, Class[] types, Object... args) {
        try {
            Object listener = AdapterView.class.getMethod(getter).invoke(view);
            listener.getClass().getMethod(name, types).invoke(listener, args);
        } catch (Exception e) {
            SemLogger.error("AdapterViewWrapper", "Fail: " + e);
        }
    }
}
