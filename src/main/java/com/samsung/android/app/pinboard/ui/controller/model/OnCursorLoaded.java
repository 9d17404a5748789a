/*
 * Callback that delivers a loaded Android Cursor to its listener.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

import android.database.Cursor;

public interface OnCursorLoaded {
    void onCursorLoaded(Cursor cursor);
}
