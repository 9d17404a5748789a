package com.samsung.android.app.pinboard.ui.highlight;

/**
 * Handles clear-all events from the eraser popup.
 * Delegates to the popup listener's onClearAll method.
 */
class EraserClearListener implements ClearAllListener {

    /**
     * Clearing all is reported to the popup listener through onClearAll.
     */
    final ColorPopupController controller;

    EraserClearListener(ColorPopupController controller) {
        this.controller = controller;
    }

    @Override
    public void onClearAll() {
        if (controller.listener != null) {
            controller.listener.onClearAll();
        }
    }
}
