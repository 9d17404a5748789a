/*
 * Toolbar events; each toggle flag is the button's selected state from before the tap.
 */
package com.samsung.android.app.pinboard.ui.highlight;

public interface HighlightToolbarListener {
    void onEraserToggled(boolean isCurrentlySelected);

    void onPenToggled(boolean isCurrentlySelected);

    void onClearAll();

    void onColorChanged(int color);
}
