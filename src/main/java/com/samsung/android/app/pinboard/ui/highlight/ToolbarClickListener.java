/*
 * Handles pen and eraser taps on the highlight toolbar; the tapped button's selected state before
 * the tap decides between opening its popup and closing all popups.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.view.View;

import com.samsung.android.app.pinboard.R;

/**
 * Handles clicks on the pen (color) and eraser buttons
 * in the highlight toolbar, toggling popups accordingly.
 */
class ToolbarClickListener implements View.OnClickListener {

    final HighlightToolbar toolbar;

    ToolbarClickListener(HighlightToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        boolean isSelected = view.isSelected();

        switch (viewId) {
            case R.id.button_color:
                // Tapping the active pen opens the color picker if it is not already open; tapping
                // it while it is inactive switches tools and closes every popup.
                if (isSelected) {
                    if (toolbar.popupController.isPopupShowing(0)) {
                        toolbar.popupController.clearPopupState(0);
                    } else {
                        toolbar.popupController.showPopup(0);
                    }
                } else {
                    toolbar.popupController.dismissAll();
                }
                // Afterward both buttons are cleared and the tapped one is selected, so exactly
                // one tool is marked. For example, with the pen active, an eraser tap closes the
                // popups, reports false and selects the eraser; a second tap then opens the eraser
                // popup.
                toolbar.listener.onPenToggled(isSelected);
                toolbar.deselectAll();
                view.setSelected(true);
                break;

            case R.id.button_eraser:
                if (isSelected) {
                    if (toolbar.popupController.isPopupShowing(1)) {
                        toolbar.popupController.clearPopupState(1);
                    } else {
                        toolbar.popupController.showPopup(1);
                    }
                } else {
                    toolbar.popupController.dismissAll();
                }
                toolbar.listener.onEraserToggled(isSelected);
                toolbar.deselectAll();
                view.setSelected(true);
                break;
        }
    }
}
