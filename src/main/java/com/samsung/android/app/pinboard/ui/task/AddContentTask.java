package com.samsung.android.app.pinboard.ui.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.ui.contentworker.ContentWorker;
import com.samsung.android.app.pinboard.ui.contentworker.ImageWorker;
import com.samsung.android.app.pinboard.ui.contentworker.MusicWorker;
import com.samsung.android.app.pinboard.ui.contentworker.PlainTextWorker;
import com.samsung.android.app.pinboard.ui.contentworker.SccFileWorker;
import com.samsung.android.app.pinboard.ui.contentworker.ScreenCaptureWorker;
import com.samsung.android.app.pinboard.ui.contentworker.ShareBundleWorker;
import com.samsung.android.app.pinboard.ui.contentworker.UrlWorker;
import com.samsung.android.app.pinboard.ui.contentworker.VideoWorker;
import com.samsung.android.app.pinboard.ui.contentworker.YoutubeWorker;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.PinboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds each shared item to one category, picking the first worker in list order that can handle
 * it.
 */
public class AddContentTask extends Task {
    Handler handler2;
    int categoryId;
    ArrayList<SharedData> sharedData;
    private ContentWorker currentWorker = null;
    final Object lock = new Object();

    private ArrayList<ContentWorker> tasks = new ArrayList<>();

    public AddContentTask(Context context, Handler handler, int categoryId, List<SharedData> data) {
        super(context, new ArrayList<Integer>());
        // Category ids of zero or below are rejected here, before any state is set.
        if (categoryId <= 0) {
            throw new IllegalArgumentException("cateogry id is special: " + categoryId);
        }

        // one placeholder position per shared item
        for (int i = 0; i < data.size(); i++) {
            // The item list holds positions 0..n-1, so runItem's position indexes sharedData
            // directly.
            getItems().add(i);
        }

        this.handler2 = handler;
        this.sharedData = new ArrayList<>(data);
        this.categoryId = categoryId;

        // Order matters: the first worker whose canHandle matches wins, so specific types come
        // before plain text.
        tasks.add(new ScreenCaptureWorker(context));
        tasks.add(new ImageWorker(context));
        tasks.add(new VideoWorker(context));
        tasks.add(new MusicWorker(context));
        tasks.add(new YoutubeWorker(context, handler));
        tasks.add(new UrlWorker(context, handler));
        tasks.add(new PlainTextWorker(context));
        tasks.add(new SccFileWorker(context));
        tasks.add(new ShareBundleWorker(context));
    }

    @Override
    public boolean runsOnMainThread() {
        return false;
    }

    @Override
    public boolean checksStorage() {
        return true;
    }

    /**
     * Only the worker running at that moment is told to finish; a cancel between items does
     * nothing here.
     */
    @Override
    protected void onCancel() {
        if (currentWorker != null) {
            currentWorker.markFinished();
        }
    }

    @Override
    protected TaskResult runItem(int position, int id) {
        final SharedData cur = sharedData.get(position);

        SemLogger.debug("AddContentTask", "doWork[" + position + "]: " + cur);

        // category item limit
        final int itemCount = ContentManager.countCropItemsInCategory(getContext(), categoryId);
        // Counts the item about to be added, so with 999 items already present remainingCount is 0
        // and the add goes ahead; with 1000 it is -1 and the add is refused.
        final int remainingCount = 1000 - (itemCount + 1);
        if (remainingCount < 0) {
            return new TaskResult(-102, true, 1000, null);
        }

        try {
            for (ContentWorker worker : tasks) {
                if (worker.canHandle(cur)) {
                    SemLogger.debug("AddContentTask", "worker: " + worker);
                    this.currentWorker = worker;

                    // The DRM check runs only once a worker matches, so content no worker handles
                    // gets -131 instead.
                    if (PinboardUtils.isDrmUri(getContext(), cur.getUri())) {
                        SemLogger.debug("AddContentTask", "It is DRM file: " + cur.getUri());
                        return new TaskResult(-105, false);
                    }

                    final String feature = worker.getTypeName();
                    if (!TextUtils.isEmpty(feature)) {
                        ContextSurveyLogger.logFeatureWithExtra("SCTY", feature);
                    }

                    // One-element array so the handler runnable can write the result back to this
                    // thread.
                    final int[] rval = new int[1];

                    // deferred workers run through the handler; wait here for their result
                    if (worker.isDeferred()) {
                        // The worker runs on the handler's thread after 200 ms; this thread blocks
                        // until AddContentRunnable notifies the lock.
                        try {
                            synchronized (lock) {
                                handler2.postDelayed(new AddContentRunnable(this, rval, worker, cur), 200);
                                lock.wait();
                            }
                        } catch (InterruptedException ignore) {
                            // ignore
                        }

                        // If the wait is interrupted, rval[0] is still 0 and is returned as the
                        // code.
                        return new TaskResult(rval[0], false);
                    } else {
                        rval[0] = worker.execute(categoryId, cur);
                        return new TaskResult(rval[0], false);
                    }
                }
            }

            // no worker can handle this content
            return new TaskResult(-131, false);
        } finally {
            // Cleared on every exit path so onCancel never marks a worker from an earlier item.
            this.currentWorker = null;
        }
    }
}
