/*
 * Set of view modes delivered to OnModeChanged listeners.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

public enum ViewMode {
    INITIAL,
    NORMAL,
    EDIT,
    PICKER,
    DELETE,
    SHARE,
    LONGCLCIK_EDIT
}
