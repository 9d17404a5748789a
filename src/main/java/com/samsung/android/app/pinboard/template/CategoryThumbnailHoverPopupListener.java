/*
 * Content callback for category thumbnail popups. It reads the category number from the hovered
 * view's tag, and if that category has items, shows the category popup at the last hover position.
 * It returns true in every case where it returns at all.
 */
package com.samsung.android.app.pinboard.template;

import android.view.View;

import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.compat.SetContentViewCallback;
import com.samsung.android.app.pinboard.util.SemLogger;

class CategoryThumbnailHoverPopupListener implements SetContentViewCallback {
    final AirviewPlugin plugin;

    CategoryThumbnailHoverPopupListener(AirviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onSetContentView(View hoverView, Object contentView) {
        // The tag must be an Integer: another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        int category =(Integer) hoverView.getTag();
        int itemCount = CategoryHelper.getItemCount(plugin.context, category, 0);

        // With zero items nothing is shown, yet true is still returned.
        if (itemCount > 0) {
            plugin.categoryPopupController.setHoverFocusView(hoverView);
            plugin.categoryPopupController.clearHandlerMessages();
            plugin.categoryPopupController.showDialogWithDelay(0, plugin.hoverX, plugin.hoverY);

            SemLogger.info("AirviewPlugin", "mCategoryThumbnailHoverPopupListener x,y : " + plugin.hoverX + " " + plugin.hoverY);

            // categoryInfo gets its position and touch position before its anchor point and view
            // are handed to the controller.
            plugin.categoryInfo.hidePopup(category);
            plugin.categoryInfo.setPosition(plugin.hoverX, plugin.hoverY);
            plugin.categoryInfo.setTouchPosition(plugin.rawHoverX,plugin.rawHoverY);
            plugin.categoryPopupController.setHoverPosition(plugin.categoryInfo.getAnchorPoint());
            plugin.categoryPopupController.setHoverView(plugin.categoryInfo.getView());
        }
        return true;
    }
}
