/*
 * Clears the controller's dialog and hover-focus references whenever the popup dialog is
 * dismissed, so a later show message needs a new focus view.
 */
package com.samsung.android.app.pinboard.ui.airview;

import android.content.DialogInterface;

class AirViewDismissListener implements DialogInterface.OnDismissListener {
    private final AirViewPopupController controller;

    AirViewDismissListener(AirViewPopupController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        controller.dialog = null;
        controller.hoverFocusView = null;
    }
}
