/*
 * Attached by ColorPopupController.showPopup(1) to each new eraser dialog, and holds a reference
 * to that controller.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.content.DialogInterface;

/**
 * Dismiss listener for the eraser popup; does nothing.
 */
class EraserDismissListener implements DialogInterface.OnDismissListener {

    final ColorPopupController controller;

    EraserDismissListener(ColorPopupController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
