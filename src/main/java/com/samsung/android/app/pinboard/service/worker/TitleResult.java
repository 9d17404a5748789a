package com.samsung.android.app.pinboard.service.worker;

/**
 * Holds a result code with the title fetched for a video.
 */
class TitleResult {

    int resultCode;

    String title;
}
