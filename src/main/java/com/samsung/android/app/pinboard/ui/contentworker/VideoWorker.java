/*
 * Adapts the share service's video worker, built from the same context, to ContentWorker. Each
 * call forwards to that worker, and isDeferred always answers false.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import android.content.Context;

import com.samsung.android.app.pinboard.addcontents.SharedData;

/**
 * Adds a shared video through the share service's VideoWorker, which does the same job.
 */
public class VideoWorker extends ContentWorker {
    private final com.samsung.android.app.pinboard.service.worker.VideoWorker worker;

    public VideoWorker(Context context) {
        super(context);
        worker = new com.samsung.android.app.pinboard.service.worker.VideoWorker(context);
    }

    @Override
    public boolean canHandle(SharedData sharedData) {
        return worker.canHandle(sharedData);
    }

    @Override
    public int execute(int categoryId, SharedData sharedData) {
        // Only the resultCode of the process result reaches the caller; the rest of that result is
        // dropped.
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
