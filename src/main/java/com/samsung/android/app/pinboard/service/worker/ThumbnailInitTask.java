/*
 * Builds a YouTube thumbnail view with the worker's context and starts its initialization with the
 * API key. ThumbnailInitListener receives this task, so it can reach the worker, the shared result
 * array and videoId.
 */
package com.samsung.android.app.pinboard.service.worker;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.samsung.android.app.pinboard.youtube.DeveloperKey;

class ThumbnailInitTask implements Runnable {

    final YoutubeWorker worker;
    final int[] result;

    final String videoId;

    ThumbnailInitTask(YoutubeWorker worker, int[] result, String videoId) {
        this.worker = worker;
        this.result = result;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        
        final YouTubeThumbnailView thumbView = new YouTubeThumbnailView(worker.getContext());

        // Initialize listener
        thumbView.initialize(DeveloperKey.getYoutubeApiKey(), new ThumbnailInitListener(this));

    }

}
