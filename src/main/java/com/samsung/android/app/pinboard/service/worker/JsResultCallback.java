package com.samsung.android.app.pinboard.service.worker;

import android.webkit.ValueCallback;

import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Receives the result of a page script and passes it on as a String; a non-String value fails the
 * cast.
 */
class JsResultCallback implements ValueCallback {

    final UrlShareWorker urlShareWorker;

    JsResultCallback(UrlShareWorker worker) {
        this.urlShareWorker = worker;
    }

    @Override
    public void onReceiveValue(Object value) {
        handleJsonResult((String) value);
    }

    /**
     * Decodes the result on a separate thread, or releases the load lock
     * with empty article data when there is no result.
     *
     * @param jsonResult JSON string returned by the page script
     */
    public void handleJsonResult(String jsonResult) {
        SemLogger.verbose("ShareUrlWorker", "jsonResult2 = " + jsonResult);
        // A script with no value reports the text "null", so it is treated as no article; a null
        // argument throws here instead.
        if (!jsonResult.equalsIgnoreCase("null")) {
            // Decoding and styling run off the calling thread, and HtmlDecodeThread releases the
            // load lock when done.
            new HtmlDecodeThread(this, jsonResult).start();
            return;
        } else {
            // Empty article data tells the waiter that nothing was extracted.
            urlShareWorker.articleData = "";
            // Release load lock
            urlShareWorker.releaseLock(urlShareWorker.loadLock);
            return;
        }
    }

}
