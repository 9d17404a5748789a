package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

/**
 * Bridges the platform item click listener to OnItemClickCallback.
 */
class ItemClickAdapterListener implements android.widget.AdapterView.OnItemClickListener {
    final OnItemClickCallback listener;
    final ListViewWrapperImpl owner;

    ItemClickAdapterListener(ListViewWrapperImpl owner2, OnItemClickCallback obj) {
        this.owner = owner2;
        listener = obj;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        listener.onItemClick(adapterview, view, i, l);
    }
}
