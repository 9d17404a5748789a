package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.graphics.Rect;
import android.view.View;

/**
 * Opens a fresh context menu for the long-pressed view, using the drawing memo path if there is
 * one.
 */
class ClipCardLongClickListener implements View.OnLongClickListener {
    final ClipCardView clipCard;

    ClipCardLongClickListener(ClipCardView clipCardView) {
        this.clipCard = clipCardView;
    }

    @Override
    public boolean onLongClick(View view) {
        String spdPath = this.clipCard.drawingMemo != null ? this.clipCard.drawingMemo.spdPath : null;
        // Any menu already showing is dismissed first so two are never open.
        if (((ClipCardView) this.clipCard).contextMenuDialog != null && ((ClipCardView) this.clipCard).contextMenuDialog.isShowing()) {
            ((ClipCardView) this.clipCard).contextMenuDialog.dismiss();
        }
        // The view's tag must be a Rect or null, or this cast throws.
        Rect rect = (Rect) view.getTag();
        ((ClipCardView) this.clipCard).contextMenuDialog = this.clipCard.createDrawingMemoMenu(spdPath, rect);
        if (((ClipCardView) this.clipCard).contextMenuDialog != null) {
            ((ClipCardView) this.clipCard).contextMenuDialog.getWindow().setSoftInputMode(5);
            ((ClipCardView) this.clipCard).contextMenuDialog.show();
        }
        // Returns false, so the long press is not marked as handled.
        return false;
    }
}
