/*
 * Receives the popup controller's color picks and clear-all requests.
 */
package com.samsung.android.app.pinboard.ui.highlight;

public interface ColorPopupListener {
    void onClearAll();
    void onColorPicked(int color);
}
