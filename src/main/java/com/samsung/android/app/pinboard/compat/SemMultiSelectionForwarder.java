package com.samsung.android.app.pinboard.compat;

import android.widget.AdapterView;

/**
 * Adapts the sem range callbacks to MultiSelectListener start and stop.
 */
class SemMultiSelectionForwarder implements AdapterView.SemMultiSelectionListener {
    final SemAdapterViewWrapper wrapper;
    final MultiSelectListener listener;

    SemMultiSelectionForwarder(SemAdapterViewWrapper wrapper, MultiSelectListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onMultiSelectionStarted(int first, int last) {
        listener.onSelectionStarted(first, last);
    }

    @Override
    public void onMultiSelectionEnded(int first, int last) {
        listener.onSelectionStopped(first, last);
    }
}
