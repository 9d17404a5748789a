/*
 * Handles the remover panel's clear-all event by wiping every object from the page, then returning
 * the editor to the pen tool.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.view.View;

import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;

class EraserClearAllListener implements SpenSettingRemoverLayout.EventListener {
    final PhotoEditActivity activity;

    EraserClearAllListener(PhotoEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClearAll() {
        // An invalid page doc makes the event a no-op.
        if (activity.pageDoc.isValid()) {
            activity.pageDoc.removeAllObject();
            // The redraw comes after the removal so the canvas shows the emptied page.
            activity.drawingView.update();
            activity.settingContainer.getSpenSettingRemoverLayout().setVisibility(View.GONE);

            activity.setToolType(1);
            activity.selectButton(activity.colorButtonLayout);
        }
    }

}
