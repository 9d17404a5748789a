/*
 * Hover listener for category thumbnails. It keeps the plugin's relative and raw hover coordinates
 * current for CategoryThumbnailHoverPopupListener, and on entry it dismisses a category popup that
 * is already hovering.
 */
package com.samsung.android.app.pinboard.template;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.pinboard.util.SemLogger;

class CategoryThumbnailHoverListener implements View.OnHoverListener {
    final AirviewPlugin plugin;

    CategoryThumbnailHoverListener(AirviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        // While the stylus primary button is pressed, the event is consumed and nothing else
        // happens.
        if (event.getButtonState() == MotionEvent.BUTTON_STYLUS_PRIMARY) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER: {
                SemLogger.debug("AirviewPlugin", "mCategoryThumbnailViewHoverListener : ACTION_HOVER_ENTER ");
                // With no controller, or one that is not hovering, the enter event is consumed.
                // Returning true here stops the view's own hover handling, whereas the break below
                // returns false and lets it run.
                if (plugin.categoryPopupController != null
                        && plugin.categoryPopupController.isHovering()) {
                    plugin.categoryPopupController.clearHandlerMessages();
                    plugin.categoryPopupController.dismissDialogWithDelay(0);
                } else {
                    SemLogger.debug("AirviewPlugin", "mCategoryThumbnailViewHoverListener : mAirViewPopupController is disabled!! ");
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_HOVER_MOVE: {
                SemLogger.debug("AirviewPlugin", "mCategoryThumbnailViewHoverListener : ACTION_HOVER_MOVE" + event.getX() + ", " + event.getY());
                // Both coordinate pairs are stored: the popup callback positions the popup with
                // the relative pair and sets the touch position from the raw pair.
                plugin.hoverX = (int) event.getX();
                plugin.hoverY = (int) event.getY();
                plugin.rawHoverX = event.getRawX();
                plugin.rawHoverY = event.getRawY();
                break;
            }

            case MotionEvent.ACTION_HOVER_EXIT: {
                SemLogger.debug("AirviewPlugin", "mCategoryThumbnailViewHoverListener : ACTION_HOVER_EXIT ");
                // Only the relative pair is reset to -1; the raw pair keeps its last value.
                plugin.hoverX = -1;
                plugin.hoverY = -1;
                break;
            }
        }

        return false;
    }
}
