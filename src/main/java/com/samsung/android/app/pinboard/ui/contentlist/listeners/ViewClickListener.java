/*
 * Click callback that passes the selected view to the fragment's click action, the same path that
 * ItemClickListener takes in normal mode.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.view.View;

import com.samsung.android.app.pinboard.ui.airview.ClickCallback;

class ViewClickListener implements ClickCallback {
    private final ContentsListFragment fragment;

    ViewClickListener(ContentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(View view) {
        fragment.doClickAction(view);
    }
}
