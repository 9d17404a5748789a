/*
 * Applies a colour chosen in the pen colour picker to the shared pen settings, then pushes those
 * settings to the drawing view and to the settings panel.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;

class ColorChangeListener implements SpenColorPickerListener {
    final PhotoEditActivity activity;

    ColorChangeListener(PhotoEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onChanged(int newColor, int x, int y) {

        // Colours that arrive before settingContainer exists are dropped, and the x and y of the
        // pick are never used.
        if (activity.settingContainer != null) {
            activity.penInfo.color = newColor;
            activity.drawingView.setPenSettingInfo(activity.penInfo);
            activity.settingContainer.setSpenPenInfo(activity.penInfo);
        }

    }
}
