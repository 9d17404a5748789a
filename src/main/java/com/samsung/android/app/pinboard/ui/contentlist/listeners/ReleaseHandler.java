/*
 * On any message, frees the fragment's cached images. It clears the image views, recycles and
 * nulls the capture and thumbnail bitmaps, and removes the ThumbnailView carried in msg.obj from
 * the overlay layout.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.ThumbnailView;

class ReleaseHandler extends Handler {
    private final ContentsListFragment fragment;

    ReleaseHandler(ContentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        this.fragment.clearImageViews();

        // Each field is nulled after recycle so that a later message skips the bitmap instead of
        // recycling it again.
        if (this.fragment.captureBitmap != null) {
            this.fragment.captureBitmap.recycle();
            this.fragment.captureBitmap = null;
        }

        if (this.fragment.thumbnailBitmap != null) {
            this.fragment.thumbnailBitmap.recycle();
            this.fragment.thumbnailBitmap = null;
        }

        if (this.fragment.overlayLayout != null) {
            ThumbnailView thumbnailView = (ThumbnailView) msg.obj;
            if (thumbnailView != null) {
                // The child check skips a view that was already removed or never added to the
                // overlay.
                if (this.fragment.overlayLayout.indexOfChild(thumbnailView) >= 0) {
                    this.fragment.overlayLayout.removeView(thumbnailView);
                    this.fragment.overlayLayout.invalidate();
                }
            }
        }

    }

}
