package com.samsung.android.app.pinboard.ui.highlight;

/**
 * Bridges ColorPopupListener to HighlightToolbarListener.
 * Updates the pen icon color swatch when a color is picked.
 */
class ToolbarPopupBridge implements ColorPopupListener {

    /**
     * Forwards popup events to the toolbar listener without a null check.
     */
    final HighlightToolbar toolbar;

    ToolbarPopupBridge(HighlightToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClearAll() {
        toolbar.listener.onClearAll();
    }

    @Override
    public void onColorPicked(int color) {
        // The icon swatch updates before the listener hears about the color.
        toolbar.penIcon.setColor(color);
        toolbar.listener.onColorChanged(color);
    }
}
