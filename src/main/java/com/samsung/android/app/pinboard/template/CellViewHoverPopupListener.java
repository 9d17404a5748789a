/*
 * Content callback for image-cell popups. It finds the CellView through the image's tag and its
 * DynamicView parent, passes the view and the current scroll offset to the popup controller, and
 * schedules the show at the last hover position.
 */
package com.samsung.android.app.pinboard.template;

import android.view.View;

import com.samsung.android.app.pinboard.compat.SetContentViewCallback;
import com.samsung.android.app.pinboard.dynamicview.DynamicView;
import com.samsung.android.app.pinboard.ui.CellView;
import com.samsung.android.app.pinboard.util.SemLogger;

class CellViewHoverPopupListener implements SetContentViewCallback {
    final AirviewPlugin plugin;

    CellViewHoverPopupListener(AirviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onSetContentView(View hoverView, Object contentView) {
        // The tag is the cell view that CellTemplate.bindCell set. Its parent must be a
        // DynamicView, or the cast throws.
        CellView cellView = (CellView) hoverView.getTag();
        DynamicView dynamicView = (DynamicView) cellView.getParent();
        int scrollY = 0;

        // A cell view without a parent returns false, and nothing is scheduled.
        if (dynamicView == null) {
            return false;
        } else {
            scrollY = dynamicView.getCurrentScrollY();
        }

        SemLogger.debug("AirviewPlugin", "mCellViewHoverPopupListener : onSetContentView called! ");
        plugin.popupController.setHoverFocusView(cellView);
        plugin.popupController.setYOffset(scrollY);
        plugin.popupController.clearHandlerMsg();

        // When hover is disabled, pending messages are still cleared and true is still returned,
        // but no show is scheduled.
        if (plugin.popupController.isHoverEnabled()) {
            plugin.popupController.scheduleShow(0, plugin.hoverX, plugin.hoverY);
        }

        return true;
    }
}
