/*
 * Handles taps on the pen (colour) and eraser tool buttons. Tapping the button of the current tool
 * toggles that tool's settings panel. Tapping the other button hides the current tool's panel,
 * switches the tool and marks the tapped button selected, without opening a panel.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.view.View;

import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;

class ToolButtonClickListener implements View.OnClickListener {
    final PhotoEditActivity activity;

    ToolButtonClickListener(PhotoEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // Any open control on the canvas is closed first, for every clicked view.
        activity.drawingView.closeControl();

        // Both panels are hidden whenever the canvas reports action 5 for tool type 2.
        if (activity.drawingView.getToolTypeAction(2) == 5) {
            activity.settingContainer.hideLayouts();
        }

        if (viewId == activity.colorButtonLayout.getId()) {

            if (activity.toolType == 2) {
                activity.settingContainer.getSpenSettingRemoverLayout().setVisibility(View.GONE);
            }

            if (activity.toolType == 1) {
                SpenSettingPenLayout penLayout = activity.settingContainer.getSpenSettingPenLayout();
                if (penLayout.isShown()) {
                    penLayout.setVisibility(View.GONE);
                }
                else {
                    // Opens the pen panel with view mode 2, which also hides the remover panel.
                    activity.settingContainer.showLayout(1, 2);
                }

            }
            else {
                activity.setToolType(1);
                activity.selectButton(activity.colorButtonLayout);
            }

        }
        else if (viewId == activity.eraseButtonLayout.getId()) {

            if (activity.toolType == 1) {
                activity.settingContainer.getSpenSettingPenLayout().setVisibility(View.GONE);
            }
            if (activity.toolType == 2) {
                SpenSettingRemoverLayout layout = activity.settingContainer.getSpenSettingRemoverLayout();
                if (layout.isShown()) {
                    layout.setVisibility(View.GONE);
                }
                else {
                    // Opens the remover panel with view mode 0, which also hides the pen panel.
                    activity.settingContainer.showLayout(2, 0);
                }

            }
            else {
                activity.setToolType(2);
                activity.selectButton(activity.eraseButtonLayout);
            }

        }
    }
}
