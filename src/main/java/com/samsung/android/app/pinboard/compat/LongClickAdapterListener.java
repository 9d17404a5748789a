/*
 * Adapts the platform long-click listener to OnItemLongClickCallback. The callback's boolean goes
 * back to ListView, which treats true as the long click being consumed.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

class LongClickAdapterListener implements android.widget.AdapterView.OnItemLongClickListener {
    final OnItemLongClickCallback listener;
    final ListViewWrapperImpl owner;

    LongClickAdapterListener(ListViewWrapperImpl owner, OnItemLongClickCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        return listener.onItemLongClick(parent, view, position, id);
    }
}
