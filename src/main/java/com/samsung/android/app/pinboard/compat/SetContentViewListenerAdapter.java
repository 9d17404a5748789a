/*
 * Bridges the platform's content-view listener to the app's SetContentViewCallback, so callers
 * never implement the platform interface themselves. SemHoverPopupWrapper creates one instance for
 * each listener it is given. Each platform callback forwards the view and popup unchanged.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;

import com.samsung.android.widget.SemHoverPopupWindow;

class SetContentViewListenerAdapter implements SemHoverPopupWindow.OnSetContentViewListener {
    final  SemHoverPopupWrapper owner;
    final SetContentViewCallback listener;

    SetContentViewListenerAdapter(SemHoverPopupWrapper owner, SetContentViewCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }


    public boolean onSetContentView(View view, SemHoverPopupWindow window) {
        // As on the proxy path, this returns the callback's own result.
        return listener.onSetContentView(view, window);
    }
}
