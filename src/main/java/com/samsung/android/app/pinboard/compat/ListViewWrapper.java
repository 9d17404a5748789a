/*
 * Holds one ListViewDelegate chosen at construction by the device check, and forwards drag-block
 * and listener calls to it unchanged.
 */
package com.samsung.android.app.pinboard.compat;

import android.widget.ListView;

import com.samsung.android.app.pinboard.util.PinboardUtils;

public class ListViewWrapper {

    private ListViewDelegate delegate;

    /**
     * Each delegate receives this wrapper and the ListView.
     */
    public ListViewWrapper(ListView listView) {
        if (PinboardUtils.isSamsungDevice()) {
            delegate = new ListViewMultiSelectWrapper(this, listView);
        } else {
            delegate = new AbsListViewWrapper(this, listView);
        }
    }

    public void setDragBlockEnabled(boolean enabled) {
        delegate.setDragBlockEnabled(enabled);
    }

    public void setListener(MultiSelectListener listener) {
        delegate.setListener(listener);
    }

}
