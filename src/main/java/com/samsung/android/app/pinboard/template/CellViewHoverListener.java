/*
 * Hover listener for image cells. It records the hover position for CellViewHoverPopupListener and
 * asks the popup controller to dismiss: on enter with delay 0, and on exit with delay 20.
 */
package com.samsung.android.app.pinboard.template;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.pinboard.util.SemLogger;

class CellViewHoverListener implements View.OnHoverListener {
    final AirviewPlugin plugin;

    CellViewHoverListener(AirviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        // Events are consumed and ignored while the stylus primary button is pressed or the
        // controller disallows hover. A missing controller does not block at this point.
        if (event.getButtonState() == MotionEvent.BUTTON_STYLUS_PRIMARY) {
            return true;
        } else if (plugin.popupController != null && !plugin.popupController.isHoverAllowed()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER: {
                SemLogger.debug("AirviewPlugin", "mCellViewHoverListener : ACTION_HOVER_ENTER ");
                // With no controller, or hover disabled, the enter event is consumed, so the
                // view's own hover handling does not run. Otherwise break returns false and it
                // does run.
                if (plugin.popupController != null && plugin.popupController.isHoverEnabled()) {
                    plugin.popupController.clearHandlerMsg();
                    plugin.popupController.scheduleDismiss(0);
                } else {
                    SemLogger.debug("AirviewPlugin", "mCellViewHoverListener : mAirViewPopupController is disabled!! ");
                    return true;
                }

                break;
            }

            case MotionEvent.ACTION_HOVER_MOVE: {
                SemLogger.debug("AirviewPlugin", "mCellViewHoverListener : ACTION_HOVER_MOVE " + event.getX() + ", " + event.getY());
                // Only the view-relative pair is stored here; the raw pair is left untouched.
                plugin.hoverX = (int) event.getX();
                plugin.hoverY = (int) event.getY();
                break;
            }

            case MotionEvent.ACTION_HOVER_EXIT: {
                SemLogger.debug("AirviewPlugin", "mCellViewHoverListener : ACTION_HOVER_EXIT ");
                // Pending controller messages are cleared before the delayed dismiss is queued.
                // The position is reset to -1 even when there is no controller.
                if (plugin.popupController != null) {
                    plugin.popupController.clearHandlerMsg();
                    plugin.popupController.scheduleDismiss(20);
                }
                plugin.hoverX = -1;
                plugin.hoverY = -1;
                break;
            }
        }
        return false;
    }
}
