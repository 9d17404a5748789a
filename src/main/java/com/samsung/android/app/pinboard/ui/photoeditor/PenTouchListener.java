/*
 * Screens touches on the drawing canvas while a settings panel is open: returning true consumes
 * the event, and false lets the canvas draw or erase. A panel blocks touches only when its layout
 * params sit at the container origin, with both top and left margins zero. The pen panel is
 * checked first, and the remover panel only when the pen panel is not shown.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.sdk.pen.engine.SpenTouchListener;

class PenTouchListener implements SpenTouchListener {

    final PhotoEditActivity activity;

    PenTouchListener(PhotoEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View subView, MotionEvent event) {

        // On touch down, an open panel at the origin is closed and any stroke already begun is
        // cancelled before the touch is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (activity.settingContainer != null) {
                if (activity.settingContainer.isLayoutShown(1)) {
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) activity.settingContainer.getSpenSettingPenLayout().getLayoutParams();
                    if (params.topMargin == 0 && params.leftMargin == 0) {
                        activity.settingContainer.hideLayouts();
                        activity.drawingView.cancelStroke();
                        return true;
                    }
                }
                else if (activity.settingContainer.isLayoutShown(2)) {
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) activity.settingContainer.getSpenSettingRemoverLayout().getLayoutParams();
                    if (params.topMargin == 0 && params.leftMargin == 0) {
                        activity.settingContainer.hideLayouts();
                        activity.drawingView.cancelStroke();
                        // For the remover panel the touch down is also consumed, so it does not
                        // reach the canvas.
                        return true;
                    }
                }
            }

        }
        else {
            // Moves, ups and other actions are consumed while a panel at the origin is still
            // shown, but the panel is left open and no stroke is cancelled.
            if (activity.settingContainer != null) {
                if (activity.settingContainer.isLayoutShown(1)) {
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) activity.settingContainer.getSpenSettingPenLayout().getLayoutParams();
                    if (params.topMargin == 0 && params.leftMargin == 0) {
                        return true;
                    }
                }
                else if (activity.settingContainer.isLayoutShown(2)) {
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) activity.settingContainer.getSpenSettingRemoverLayout().getLayoutParams();
                    if (params.topMargin == 0 && params.leftMargin == 0) {
                        return true;
                    }
                }
            }
        }
        // No panel is shown, or the open one has been moved away from the origin, so the canvas
        // gets the event.
        return false;
    }
}
