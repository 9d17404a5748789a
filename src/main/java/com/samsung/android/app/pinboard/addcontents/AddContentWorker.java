/*
 * Base for workers that turn one piece of shared data into a stored clip, run on whatever thread
 * calls run. Before running, a caller supplies the data with setData and a Handler with
 * setResponseHandler. run delegates to doWork, which subclasses override; they call super.doWork
 * first to reject missing data, and each of their paths ends by posting one result code through
 * sendResponse. Category id and location come from the WorkerManager, and stopWork sets a flag
 * that subclasses poll between steps so they can give up early.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.util.Log;

public abstract class AddContentWorker implements Runnable{
    private static final String TAG = "AddContentWorker";
    /**
     * Result codes carried in Message.arg1 by sendResponse; ERROR_CODE_NONE marks success.
     */
    public static final int ERROR_CODE_NONE = 0;
    public static final int ERROR_CODE_FILE_NOT_FOUND = 1;
    public static final int ERROR_CODE_CATEGORY_FULL = 2;
    public static final int ERROR_CODE_NO_CONTENT = 3;
    public static final int ERROR_CODE_NOT_SUPPORT_TYPE = 4;
    public static final int ERROR_CODE_FAIL_TO_INSERT_DB = 5;
    public static final int ERROR_CODE_CANCELED = 6;
    public static final int ERROR_CODE_MEMORY_FULL = 7;
    public static final int ERROR_CODE_NETWORK_ERROR = 8;
    public static final int ERROR_CODE_EXCEED_MAX_TEXT_LENGTH = 9;
    public static final int ERROR_CODE_UNKOWN = 10;

    private Handler mResponseHandler;

    private SharedData mSharedData;
    private Context mContext = null;
    private WorkerManager mWorkerManager;
    private boolean mIsCanceled = false;

    public AddContentWorker(Context context, WorkerManager workerManager) {
        mContext = context;
        mWorkerManager = workerManager;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public void run() {
        doWork();
    }

    protected int getCategoryId() {
        // -10 is returned when the worker was built without a WorkerManager.
        int categoryId = -10;
        if (mWorkerManager != null) {
            categoryId =  mWorkerManager.getCategoryId();
        }
        return categoryId;
    }

    protected String getLocationInfo() {
        String locationInfo = null;
        if (mWorkerManager != null) {
            locationInfo =  mWorkerManager.getLocationInfo();
        }
        return locationInfo;
    }

    public abstract boolean isPossibleToHandle(SharedData contentData);

    public void setData(SharedData data) {
        mSharedData = data;
    }

    public void setResponseHandler(Handler handler) {
        mResponseHandler = handler;
    }

    public SharedData getData() {
        return mSharedData;
    }

    protected void sendResponse(int errorCode) {
        if (mResponseHandler != null) {
            // Only arg1 is filled, so a receiver tells results apart by this code alone, not by
            // what or obj.
            Message msg = new Message();
            msg.arg1 = errorCode;
            mResponseHandler.sendMessage(msg);
        } else {
            Log.e(TAG, "ResponseHandler is not set!!");
        }
    }

    public String getContentType() {
        return null;
    }

    public boolean isUsingOwnThread() {
        return false;
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    public void doWork() {
        // Subclasses call this first, so getData is non-null for the rest of their work.
        if (mSharedData == null) {
            throw new IllegalArgumentException("mSharedData is null, setData() first!");
        }
    }

    public void stopWork() {
        // Only sets a flag; a doWork already in progress continues until the subclass next checks
        // isCanceled.
        mIsCanceled = true;
    }
}
