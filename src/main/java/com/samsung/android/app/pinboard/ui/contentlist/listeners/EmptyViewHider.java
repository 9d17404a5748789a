/*
 * Runnable that hides the grid view when the adapter holds no items; it leaves the grid as it is
 * when items exist or the grid is null.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.view.View;

class EmptyViewHider implements Runnable {
    private final ContentsListFragment fragment;

    EmptyViewHider(ContentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.gridView != null && this.fragment.adapter.getCount() == 0) {
            this.fragment.gridView.setVisibility(View.GONE);
        }
    }
}
