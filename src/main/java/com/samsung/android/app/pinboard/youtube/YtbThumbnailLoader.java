/*
 * Serves YouTube video thumbnails one at a time through a single off-screen YouTubeThumbnailView,
 * answering from ImageLruCache when it can. Work is queued with setThumbnailInfo, initialize
 * starts asynchronous setup, and then onInitializationSuccess or makeThumbnail starts draining the
 * queue through run. A cache hit is answered at once and the next item is scheduled through
 * mHandler. A miss is handed to the loader and waits in LOADING_THUMBNAILS until onThumbnailLoaded
 * caches the image, answers, returns to IDLE and calls run again. Each result reaches its caller
 * as the obj of a Message sent to the Handler queued with that work.
 */
package com.samsung.android.app.pinboard.youtube;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.samsung.android.app.pinboard.util.ImageLruCache;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.LinkedList;
import java.util.Queue;

public class YtbThumbnailLoader implements YouTubeThumbnailView.OnInitializedListener {
    private YouTubeThumbnailLoader mThumbnailLoader;
    private YouTubeThumbnailView mThumbnailView;
    /**
     * Created eagerly when the class is initialized, so mHandler below is bound to the Looper of
     * whichever thread first touches this class; that thread must have a Looper, or the Handler
     * constructor throws.
     */
    private static YtbThumbnailLoader mInstance = new YtbThumbnailLoader();
    private State state = State.UNINITIALIZED;
    private Context mContext;
    private String mPlayId;
    /**
     * Handler of the request currently being loaded; onThumbnailLoaded answers it from here
     * because the loader callback carries only the video id.
     */
    private Handler mFinishHandler;
    private Queue<ThumbnailWork> queue = new LinkedList<ThumbnailWork>();
    private static final String TAG = "YtbThumbnailLoader";

    private enum State {
        UNINITIALIZED, INITIAILIZING, IDLE, LOADING_THUMBNAILS
    }

    private YtbThumbnailLoader() {
    }

    public static YtbThumbnailLoader getInstance() {
        return mInstance;
    }

    public void initialize(Context context) {
        SemLogger.verbose(TAG, "initialize start(" + state + ")");
        // A null loader means initialization has not succeeded yet, so the state is forced back
        // and a new view is initialized; a call made after success leaves everything as it is.
        if (mThumbnailLoader == null) {
            SemLogger.debug(TAG, "mThumbnailLoader is null");
            state = State.UNINITIALIZED;
        }
        if ((state == State.UNINITIALIZED)) {
            mContext = context;
            mThumbnailView = new YouTubeThumbnailView(mContext);
            mThumbnailView.initialize(DeveloperKey.getYoutubeApiKey(), this);
            state = State.INITIAILIZING;
        }
        SemLogger.verbose(TAG, "initialize end(" + state + ")");
    }

    public void setThumbnailInfo(String playId, Handler handler) {
        ThumbnailWork work = new ThumbnailWork(playId, handler);
        queue.offer(work);
    }

    public void makeThumbnail() {
        if (state == State.IDLE) {
            synchronized (queue) {
                run();
            }
        }
    }

    /**
     * Re-entering run through a message rather than directly means a string of cache hits is
     * answered one item per message, with control returning to the looper between items.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            run();
        };
    };

    final class ThumbnailListener implements YouTubeThumbnailLoader.OnThumbnailLoadedListener {
        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView thumbnail, String videoId) {
            SemLogger.debug("YtbThumbnailLoader", "onThumnailLoaded() : videoId = " + videoId);
            Drawable drawable = thumbnail.getDrawable();
            ImageLruCache cache = ImageLruCache.getInstance();
            BitmapDrawable bitmap = cache.getBitmapDrawable(videoId);
            // The first image cached for a video id is kept; a later load of the same id does not
            // replace it in the cache, though the new drawable is still sent to the caller.
            if (bitmap == null) {
                cache.putBitmapDrawable(videoId, (BitmapDrawable) drawable);
            }
            if (mFinishHandler != null) {
                Message msg = new Message();
                msg.obj = drawable;
                mFinishHandler.sendMessage(msg);
            }
            state = State.IDLE;
            run();
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView thumbnail,
                YouTubeThumbnailLoader.ErrorReason reason) {
            SemLogger.debug("YtbThumbnailLoader", "onThumbnailError (%1$s)" + reason.toString());
            state = State.IDLE;
            run();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView thumbnail,
            YouTubeThumbnailLoader thumbnailLoader) {
        mThumbnailLoader = thumbnailLoader;
        mThumbnailLoader.setOnThumbnailLoadedListener(new ThumbnailListener());
        state = State.IDLE;
        run();
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView thumbnail,
            YouTubeInitializationResult initializationResult) {
        SemLogger.debug(TAG, "onInitializationFailure (%1$s)" + initializationResult.toString());
        state = State.UNINITIALIZED;
    }

    private class ThumbnailWork {
        private String playId;
        private Handler finishHandler;

        ThumbnailWork(String playId, Handler handler) {
            this.finishHandler = handler;
            this.playId = playId;
        }

        Handler getFinishHandler() {
            return finishHandler;
        }

        String getPlayId() {
            return playId;
        }
    }

    private void run() {
        synchronized (queue) {
            ThumbnailWork work = queue.peek();
            // An empty queue parks the loader in IDLE unless a load is in progress, so the next
            // makeThumbnail or loaded callback starts work again.
            if (work == null) {
                if (state != State.LOADING_THUMBNAILS) {
                    state = State.IDLE;
                }
                return;
            }
            String playId = work.getPlayId();
            Handler finishHandler = work.getFinishHandler();
            BitmapDrawable bitmap = ImageLruCache.getInstance().getBitmapDrawable(playId);
            // A cache hit never touches the thumbnail loader and is answered in any state; for
            // example, with two queued ids both cached, this run answers the first and posts to
            // mHandler, and the next run answers the second.
            if (bitmap != null) {
                queue.poll();
                if (finishHandler != null) {
                    Message msg = new Message();
                    msg.obj = (Drawable) bitmap;
                    finishHandler.sendMessage(msg);
                }
                mHandler.sendEmptyMessage(0);
            } else if (state == State.IDLE) {
                queue.poll();
                mPlayId = work.playId;
                mFinishHandler = work.finishHandler;
                SemLogger.verbose(TAG, "mThumbnailLoader = " + mThumbnailLoader.toString());
                mThumbnailLoader.setVideo(mPlayId);
                state = State.LOADING_THUMBNAILS;
            }
        }
    }

}
