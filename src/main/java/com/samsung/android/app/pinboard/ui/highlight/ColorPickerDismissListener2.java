/*
 * Clears the manager's color picker reference when that dialog is dismissed, so the next
 * showColorPicker call builds a new dialog.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.content.DialogInterface;

class ColorPickerDismissListener2 implements DialogInterface.OnDismissListener {
    final HighlightPopupManager manager;

    ColorPickerDismissListener2(HighlightPopupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        manager.colorPickerDialog = null;
    }
}
