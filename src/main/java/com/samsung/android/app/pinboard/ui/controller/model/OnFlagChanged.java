/*
 * Callback reporting a single boolean flag's new value to its listener.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

public interface OnFlagChanged {
    void onFlagChanged(boolean isTrue);
}
