package com.samsung.android.app.pinboard.service.worker;

/**
 * Holds a numeric status with an optional message.
 */
class ThumbnailResult {

    int status;

    String message;
}
