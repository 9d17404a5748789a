package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

/**
 * Bridges the platform long click listener to OnItemLongClickCallback and returns its result
 * as-is.
 */
class LongClickAdapterListener implements android.widget.AdapterView.OnItemLongClickListener {
    final OnItemLongClickCallback listener;
    final ListViewWrapperImpl owner;

    LongClickAdapterListener(ListViewWrapperImpl owner2, OnItemLongClickCallback obj) {
        this.owner = owner2;
        listener = obj;
    }

    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        return listener.onItemLongClick(adapterview, view, i, l);
    }
}
