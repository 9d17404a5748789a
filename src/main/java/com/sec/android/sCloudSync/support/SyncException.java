/*
 * Checked exception carrying an integer error code, optionally with the underlying cause that
 * produced it.
 */
package com.sec.android.sCloudSync.support;

public class SyncException extends Exception {
    private int errorCode;

    public SyncException(int errorCode) {
        this.errorCode = errorCode;
    }

    public SyncException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
