package com.samsung.android.app.pinboard.ui.controller.model;

/**
 * Callback delivering a new name string to its listener.
 */
public interface OnNameChanged {
    void onNameChanged(String name);
}
