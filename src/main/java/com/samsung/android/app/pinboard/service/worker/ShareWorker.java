package com.samsung.android.app.pinboard.service.worker;

import android.content.Context;

import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;

/**
 * Base for share workers: canHandle picks a worker, then process stores the item under a category.
 */
public abstract class ShareWorker {
    protected final Context getContext() {
        return mContext;
    }

    private Context mContext;
    
    public ShareWorker(Context context) {
        mContext = context;
    }

    /**
     * Implement this method to check if can handle the item
     * 
     * @param item the item to check
     * @return true if can handle, false otherwise
     */
    public abstract boolean canHandle(SharedData item);

    /**
     * All sharing works are done here
     * 
     * @param item target shared item
     * @return WorkResult that contains how sharing work done and 
     * more information additionally
     */
    public abstract WorkResult process(int categoryId, SharedData item);
    
    /**
     * Get worker name for log
     * @return Name of the worker
     */
    public abstract String getName();
    
    private boolean mIsCancel = false;

    /**
     * Nothing shown sets this flag, so it stays false.
     */
    public final boolean isCancelled() {
        return mIsCancel;
    }
    
    public final String getLocation() {
        // Always null, so callers never add location metadata.
        return null;
    }
    
    public final int getRemainingCapacity(int categoryId) {
        // Room left in the category out of 1000 items. With 3 items it is 997. Unlike
        // ContentManager.remainingCapacity it can go negative once there are more than 1000 items.
        return 1000 - ContentManager.countCropItemsInCategory(getContext(), categoryId);
    }
    
    @Override
    public String toString() {
        return "ShareWorker{" + getName() + ", mIsCancel=" + mIsCancel + "}";
    }

}
