/*
 * Callback reporting a new item count to whoever listens for it.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

public interface OnCountChanged {
    void onCountChanged(int itemCount);

}
