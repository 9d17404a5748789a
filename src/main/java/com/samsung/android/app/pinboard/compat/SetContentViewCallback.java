package com.samsung.android.app.pinboard.compat;

import android.view.View;

/**
 * The return value is passed back to the popup, on the reflective path too.
 */
public interface SetContentViewCallback {
    boolean onSetContentView(View view, Object window);
}
