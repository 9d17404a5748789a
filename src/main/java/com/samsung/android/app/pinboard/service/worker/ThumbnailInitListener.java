package com.samsung.android.app.pinboard.service.worker;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

/**
 *
 * Class to define a listener for thumbnail initialization.
 *
 */
class ThumbnailInitListener implements YouTubeThumbnailView.OnInitializedListener {

    /**
     * Request that has called for the listener.
     */
    final ThumbnailInitTask request;

    /**
     * The constructor takes a request instance which triggered the listener.
     *
     * @param request Thumbnail request.
     */
    ThumbnailInitListener(final ThumbnailInitTask request) {
        this.request = request;
    }

    /**
     * Implements {@link YouTubeThumbnailView.OnInitializedListener#onInitializationSuccess(YouTubeThumbnailView, YouTubeThumbnailLoader)}
     */
    @Override
    public void onInitializationSuccess(YouTubeThumbnailView ytView, final YouTubeThumbnailLoader loader) {
        // The loaded listener is set before the video is requested, so that no result callback can
        // arrive without a listener in place.
        loader.setOnThumbnailLoadedListener(new ThumbnailLoadedListener(this));
        loader.setVideo(this.request.videoId);
    }

    /**
     * Implements {@link YouTubeThumbnailView.OnInitializedListener#onInitializationFailure(YouTubeThumbnailView, YouTubeInitializationResult)}
     */
    @Override
    public void onInitializationFailure(YouTubeThumbnailView ytView, final YouTubeInitializationResult result) {
        // The result code is written before the notify, so the thread woken on the worker lock
        // reads the failure value and not a stale one.
        this.request.result[0] = -141;
        // notify() may only be called while holding the monitor, so the lock is taken even though
        // only one waiter is woken.
        synchronized(this.request.worker.lock) {
            this.request.worker.lock.notify();
        }
    }
}
