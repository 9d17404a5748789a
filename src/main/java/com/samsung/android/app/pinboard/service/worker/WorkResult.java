package com.samsung.android.app.pinboard.service.worker;

import android.net.Uri;

/**
 * Holds a result code and an optional item URI; workers here use 0 for success and negative codes
 * for failures.
 */
public class WorkResult {

    /**
     * Contain the worker process result code
     */
    public int resultCode;
    
    /**
     * Contains the uri with the sharing
     */
    public Uri uri;

    public WorkResult(int resultCode) {
        this(resultCode, null);
    }
    
    public WorkResult(int resultCode, Uri uri) {
        // This assignment is overwritten by the next line.
        this.uri = null;
        this.resultCode = resultCode;
        this.uri = uri;
    }
}
