package com.samsung.android.sdk.compat.util;

public class UnsupportedApiException extends Exception {
    private Throwable cause = null;

    public UnsupportedApiException() {
        super(String.format("Samsung platform API is not supported on the current platform."));
    }

    public UnsupportedApiException(Throwable throwable) {
        super(String.format("Samsung platform API is not supported on the current platform."));
        // Keeps the wrapped throwable's own cause when it has one, else the throwable itself, and
        // getCause() returns that; a null argument throws NullPointerException here.
        this.cause = throwable.getCause() != null ? throwable.getCause() : throwable;
    }

    public UnsupportedApiException(String apiName, Throwable throwable) {
        super(String.format("%s API is not supported on the current platform.", apiName));
        this.cause = throwable.getCause() != null ? throwable.getCause() : throwable;
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
