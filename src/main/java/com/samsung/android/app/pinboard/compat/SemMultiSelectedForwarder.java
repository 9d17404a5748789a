package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

/**
 * Adapts the sem multi-selected callback to MultiSelectListener. The talkback flags are passed
 * through in the same order.
 */
class SemMultiSelectedForwarder implements AdapterView.SemOnMultiSelectedListener {
    final ListViewMultiSelectWrapper wrapper;
    final MultiSelectListener listener;

    SemMultiSelectedForwarder(ListViewMultiSelectWrapper wrapper, MultiSelectListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }
    @Override
    public void onMultiSelected(AdapterView<?> adapterView, View view, int position, long id, boolean selected,
                                boolean aInitiatedByTalkBack, boolean needToAnnounceForTalkBack) {
        listener.onMultiSelected2(adapterView, view, position, id, selected, aInitiatedByTalkBack, needToAnnounceForTalkBack);
    }

    public void onMultiSelectStart(int startPosition, int endPosition) {
        listener.onSelectionStarted(startPosition, endPosition);
    }

    public void onMultiSelectStop(int startPosition, int endPosition) {
        listener.onSelectionStopped(startPosition, endPosition);
    }
}
