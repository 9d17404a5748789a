package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

/**
 * Adapts an AdapterView selection listener to OnItemSelectedCallback; the owner reference is
 * stored but never read here.
 */
class ItemSelectedBridge implements AdapterView.OnItemSelectedListener {
    final ListViewWrapperImpl owner;
    final OnItemSelectedCallback selectionListener;

    ItemSelectedBridge(ListViewWrapperImpl owner, OnItemSelectedCallback selectionListener) {
        this.owner = owner;
        this.selectionListener = selectionListener;
    }

    // Called when an item in the parent AdapterView is selected.
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Forwards all four arguments unchanged, so the callback sees the platform's raw position
        // and id.
        selectionListener.onItemSelected(parent, view, position, id);
    }

    // When no item in the parent AdapterView is selected.
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        selectionListener.onNothingSelected(parent);
    }
}
