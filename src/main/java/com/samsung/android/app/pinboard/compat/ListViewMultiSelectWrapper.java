package com.samsung.android.app.pinboard.compat;

import android.widget.ListView;

/**
 * Binds a ListView's sem multi-select API to MultiSelectListener. The host field is stored but not
 * read.
 */
class ListViewMultiSelectWrapper implements ListViewDelegate {
    final ListViewWrapper host;
    private ListView listView;

    public ListViewMultiSelectWrapper(ListViewWrapper host, ListView list) {
        this.host = host;
        this.listView = list;
    }
    @Override
    public void setScrollEnabled(boolean dragBlockEnabled) {
        listView.semSetDragBlockEnabled(dragBlockEnabled);
    }

    @Override
    public void setListener(MultiSelectListener listener) {
        // A new forwarder is registered on every call and replaces any previous listener.
        listView.semSetOnMultiSelectedListener(new SemMultiSelectedForwarder(this, listener));
    }
}
