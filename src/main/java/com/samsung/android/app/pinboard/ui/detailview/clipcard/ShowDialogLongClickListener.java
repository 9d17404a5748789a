/*
 * Long-click handler that toggles the card's image context menu: a showing menu is dismissed, and
 * otherwise a new one is built for the crop image path and shown.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.view.View;

class ShowDialogLongClickListener implements View.OnLongClickListener {
    private final ClipCardView card;

    ShowDialogLongClickListener(ClipCardView clipCard) {
        this.card = clipCard;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long click; the result is false only when no menu could be
        // created.
        boolean isContextMenuDialogShowing = true;

        if (card.contextMenuDialog != null && card.contextMenuDialog.isShowing()) {
            card.contextMenuDialog.dismiss();
            return isContextMenuDialogShowing;
        }

        card.contextMenuDialog = card.createImageMenu(card.clipData.cropImagePath);

        if (card.contextMenuDialog != null) {
            card.contextMenuDialog.show();
        } else {
            isContextMenuDialogShowing = false;
        }

        return isContextMenuDialogShowing;
    }
}
