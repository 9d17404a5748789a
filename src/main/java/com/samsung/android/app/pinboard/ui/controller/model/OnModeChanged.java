package com.samsung.android.app.pinboard.ui.controller.model;

/**
 * Callback announcing a switch to a new ViewMode for listeners.
 */
public interface OnModeChanged {
    void onModeChanged(ViewMode mode);
}
