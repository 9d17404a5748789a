/*
 * Adapts the share service's YouTube worker to ContentWorker. The wrapped worker is built with
 * this context and the caller's handler, every call forwards to it, and isDeferred always answers
 * false.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.app.pinboard.addcontents.SharedData;

/**
 * Adds a shared YouTube link through the share service's YoutubeWorker, which does the same job.
 */
public class YoutubeWorker extends ContentWorker {
    private final com.samsung.android.app.pinboard.service.worker.YoutubeWorker worker;

    public YoutubeWorker(Context context, Handler handler) {
        super(context);
        // The handler goes straight to the wrapped worker; this class keeps no reference of its
        // own to it.
        worker = new com.samsung.android.app.pinboard.service.worker.YoutubeWorker(context, handler);
    }

    @Override
    public boolean canHandle(SharedData sharedData) {
        return worker.canHandle(sharedData);
    }

    @Override
    public int execute(int categoryId, SharedData sharedData) {
        return worker.process(categoryId, sharedData).resultCode;
    }

    @Override
    public String getTypeName() {
        return worker.getName();
    }

    @Override
    public boolean isDeferred() {
        return false;
    }
}
