package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards to whatever listeners the view currently holds. If the view has none, the call throws a
 * NullPointerException.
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
        view.semGetMultiSelectionListener().onMultiSelectionStarted(first, last);
    }

    @Override
    public void onSelectionStopped(int first, int last) {
        view.semGetMultiSelectionListener().onMultiSelectionEnded(first, last);
    }

    @Override
    public void onMultiSelected2(AdapterView<?> adapterView, View view, int position, long id, boolean selected,
                                                        boolean aInitiatedByTalkBack, boolean needToAnnounceForTalkBack) {
        // The parameter named view shadows the field, so this.view is needed for the AdapterView.
        this.view.semGetOnMultiSelectedListener().onMultiSelected(adapterView, view, position, id, selected,
                aInitiatedByTalkBack, needToAnnounceForTalkBack);
    }
}
