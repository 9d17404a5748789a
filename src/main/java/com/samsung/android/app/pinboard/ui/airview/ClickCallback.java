package com.samsung.android.app.pinboard.ui.airview;

import android.view.View;

/**
 * Callback for click events.
 */
public interface ClickCallback {
    /**
     * Called with the hovered view when it is selected.
     */
    void onSelected(View v);
}
