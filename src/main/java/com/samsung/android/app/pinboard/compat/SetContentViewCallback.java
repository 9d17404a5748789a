package com.samsung.android.app.pinboard.compat;

import android.view.View;

/**
 * The return value is passed back to the popup. The reflective path ignores it.
 */
public interface SetContentViewCallback {
    boolean onSetContentView(View view, Object window);
}
