package com.samsung.android.app.pinboard.service.worker;

import android.graphics.drawable.BitmapDrawable;

import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

/**
 *
 * Class to define a listener for thumbnail download.
 *
 */
class ThumbnailLoadedListener implements YouTubeThumbnailLoader.OnThumbnailLoadedListener {

    /**
     *  Thumbnail initialization listener instance that triggered the listener.
     */
    final ThumbnailInitListener parent;

    /**
     * The constructor takes a ThumbnailInitListener instance that triggered the listener.
     *
     * @param parent The parent listener.
     */
    ThumbnailLoadedListener(final ThumbnailInitListener parent) {
        this.parent = parent;
    }

    /**
     * Implements {@link YouTubeThumbnailLoader.OnThumbnailLoadedListener#onThumbnailLoaded(YouTubeThumbnailView, String)}
     */
    @Override
    public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId) {
        /* Retrieve the thumbnail bitmap to be used */
        this.parent.request.worker.thumbnail = ((BitmapDrawable)thumbnailView.getDrawable()).getBitmap();
        // Zero marks success; it is set after the bitmap is stored so the woken thread sees both
        // values together.
        this.parent.request.result[0] = 0;
        /* Wake up the thread waiting on the request lock */
        synchronized(this.parent.request.worker.lock) {
            // Only one waiting thread is woken, which suits one thumbnail request in flight per
            // worker lock.
            this.parent.request.worker.lock.notify();
        }
    }

    /**
     * Method that implements {@link YouTubeThumbnailLoader.OnThumbnailLoadedListener#onThumbnailError(YouTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason)}
     */
    @Override
    public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
        /* Set the type of error based on received argument */
        if(errorReason == YouTubeThumbnailLoader.ErrorReason.NETWORK_ERROR) {
            // A network failure reports the same code as a failed initialization, so the waiting
            // thread cannot tell the two apart.
            this.parent.request.result[0] = -141;
        } else {
            // Every other loader error reason collapses into this single code.
            this.parent.request.result[0] = -10;
        }
        /* Wake up the thread waiting on the request lock */
        synchronized(this.parent.request.worker.lock) {
            // The lock is held while notifying, as Object.notify requires; without the notify the
            // waiting thread would stay blocked.
            this.parent.request.worker.lock.notify();
        }
    }
}
