/*
 * Returns true from every long click, marking it consumed so no other long-click handling runs.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.view.View;

/**
 * Listener used to suppress long click events
 */
class SuppressLongClickListener implements View.OnLongClickListener {

    final AnnotableWebView annotableView;

    SuppressLongClickListener(AnnotableWebView annotableView) {
        this.annotableView = annotableView;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
