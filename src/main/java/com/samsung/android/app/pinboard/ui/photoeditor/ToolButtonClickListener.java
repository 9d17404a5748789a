package com.samsung.android.app.pinboard.ui.photoeditor;

import android.view.View;

import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;

/**
 * Handles the pen and eraser buttons: a second tap on the active tool toggles its settings panel,
 * while a tap on the other tool switches modes.
 */
class ToolButtonClickListener implements View.OnClickListener {
    final PhotoEditActivity activity;

    ToolButtonClickListener(PhotoEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // Any open control on the canvas is closed first, so it does not stay over the settings
        // panel.
        activity.spenView.closeControl();

        if (activity.spenView.getToolTypeAction(2) == 5) {
            activity.spenSettingContainer.hideLayouts();
        }

        // toolMode 1 is the pen and 2 is the eraser, matching the layout types used by the
        // settings container.
        if (viewId == activity.penButton.getId()) {

            // The other tool's panel is hidden first, so both panels are never shown together.
            if (activity.toolMode == 2) {
                activity.spenSettingContainer.getSpenSettingRemoverLayout().setVisibility(View.GONE);
            }

            if (activity.toolMode == 1) {
                SpenSettingPenLayout penLayout = activity.spenSettingContainer.getSpenSettingPenLayout();
                if (penLayout.isShown()) {
                    penLayout.setVisibility(View.GONE);
                }
                else {
                    // The pen is already active, so this tap opens its settings panel instead of
                    // changing mode.
                    activity.spenSettingContainer.showLayout(1, 2);
                }

            }
            else {
                activity.setToolMode(1);
                activity.selectToolButton(activity.penButton);
            }

        }
        else if (viewId == activity.eraserButton.getId()) {

            if (activity.toolMode == 1) {
                activity.spenSettingContainer.getSpenSettingPenLayout().setVisibility(View.GONE);
            }
            if (activity.toolMode == 2) {
                SpenSettingRemoverLayout layout = activity.spenSettingContainer.getSpenSettingRemoverLayout();
                if (layout.isShown()) {
                    layout.setVisibility(View.GONE);
                }
                else {
                    // The eraser is already active, so this tap opens the remover settings panel.
                    activity.spenSettingContainer.showLayout(2, 0);
                }

            }
            else {
                activity.setToolMode(2);
                activity.selectToolButton(activity.eraserButton);
            }

        }
    }
}
