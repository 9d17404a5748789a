/*
 * Runs when the drawing-memo work has finished: it marks the card as having no drawing memo, hides
 * the card's photo frame and records the clip id as updated with the shared action controller.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.os.Bundle;
import android.view.View;

import com.samsung.android.app.pinboard.ui.ActionManager;
import com.samsung.android.app.pinboard.ui.waitdialog.FinishCallback;

class ClipCardHideCallback implements FinishCallback {
    final PreviewHandler previewHandler;

    ClipCardHideCallback(PreviewHandler previewHandler) {
        this.previewHandler = previewHandler;
    }

    @Override
    public void onFinish(Bundle bundle) {
        this.previewHandler.card.hasDrawingMemo = false;
        // GONE, so the photo frame stops taking layout space.
        this.previewHandler.card.photoFrameLayout.setVisibility(View.GONE);
        // The shared controller is fetched from ActionManager on first use and reused afterwards.
        if (ClipCardView.sharedController == null) {
            ClipCardView.sharedController = ActionManager.getInstance();
        }
        ClipCardView.sharedController.addUpdatedId((int) this.previewHandler.card.clipId);
    }
}
