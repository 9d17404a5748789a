/*
 * Adapts the platform item-click listener to OnItemClickCallback. The AdapterView is passed on as
 * the parent View, and the position and id are passed on unchanged.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

class ItemClickAdapterListener implements android.widget.AdapterView.OnItemClickListener {
    final OnItemClickCallback listener;
    final ListViewWrapperImpl owner;

    ItemClickAdapterListener(ListViewWrapperImpl owner, OnItemClickCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        listener.onItemClick(parent, view, position, id);
    }
}
