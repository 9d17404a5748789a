package com.samsung.android.app.pinboard.ui.controller.model;

import android.view.View;

/**
 * Callback given a toggled View and whether it is now checked.
 */
public interface OnItemToggled {
    void onItemToggled(View view, boolean isNowChecked);
}
