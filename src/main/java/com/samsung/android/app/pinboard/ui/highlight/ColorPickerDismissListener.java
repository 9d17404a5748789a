package com.samsung.android.app.pinboard.ui.highlight;

import android.content.DialogInterface;

/**
 * Dismiss listener for the color picker popup; does nothing.
 */
class ColorPickerDismissListener implements DialogInterface.OnDismissListener {

    /**
     * Nothing happens on dismiss, so the controller's dialog reference stays set.
     */
    final ColorPopupController controller;

    ColorPickerDismissListener(ColorPopupController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
