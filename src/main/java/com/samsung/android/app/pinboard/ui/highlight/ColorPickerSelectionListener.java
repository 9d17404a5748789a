/*
 * Stores a picked color in the controller, saves it as the highlight pen color preference, then
 * tells the controller's listener if one is set.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.app.Activity;

import com.samsung.android.app.pinboard.ui.PinboardPreferences;

/**
 * Receives color selections from the HighlightColorPickerDialog.
 * Persists the chosen color and notifies the popup listener.
 */
class ColorPickerSelectionListener implements ColorSelectListener {

    final ColorPopupController controller;

    ColorPickerSelectionListener(ColorPopupController controller) {
        this.controller = controller;
    }

    @Override
    public void onColorSelected(int selectedColor) {
        controller.selectedColor = selectedColor;
        // The controller's context must be an Activity, or this cast throws ClassCastException.
        PinboardPreferences.setHighlightPenColor((Activity) controller.context, selectedColor);
        if (controller.listener != null) {
            controller.listener.onColorPicked(selectedColor);
        }
    }
}
