/*
 * Dialog click handler for a drawing memo, bound at creation to one image path and one rectangle.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.DialogInterface;
import android.graphics.Rect;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.ShareHelper;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;
import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Handles the drawing memo context menu: item 0 shares the drawing memo image, item 1 deletes the
 * drawing memo.
 */
class ClipCardImageDialogListener implements DialogInterface.OnClickListener {
    final ClipCardView clipCard;
    final String imagePath;
    final Rect rect;

    ClipCardImageDialogListener(ClipCardView clipCardView, String imagePath, Rect rect) {
        this.clipCard = clipCardView;
        this.imagePath = imagePath;
        this.rect = rect;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SemLogger.debug("ClipCard", "imagePath : " + this.imagePath);
        switch (which) {
            case 0:
                // The memo is first saved as a new image through the card using rect. A null path
                // means that save failed, so a loading-error toast is shown instead of a share
                // sheet.
                String jpegPath = this.clipCard.saveDrawingMemoImage(this.clipCard.getContext(), this.imagePath, this.rect);
                if (jpegPath != null) {
                    ShareHelper.shareSmartClipImage(this.clipCard.context, jpegPath);
                    return;
                } else {
                    ToastHelper.showToast(this.clipCard.context, R.string.toast_loading_error_occurred);
                    return;
                }
            case 1:
                // Deletion goes through the card's static helper, with the card passed in
                // explicitly.
                ClipCardView.deleteDrawingMemo(this.clipCard);
                return;
            // Any other item index does nothing.
            default:
                return;
        }
    }
}
