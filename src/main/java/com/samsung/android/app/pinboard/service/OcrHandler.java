/*
 * Starts OCR for ScrapSaveService on the image file path carried in a message's obj. It clears the
 * previous result. When no recognizer exists, it resumes the waiting service at once. Otherwise it
 * registers a new OcrResultListener stamped with the start time and passes the path to the
 * recognizer, whose listener resumes the service later.
 */
package com.samsung.android.app.pinboard.service;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.util.SemLogger;

class OcrHandler extends Handler {


    final ScrapSaveService service;

    OcrHandler(ScrapSaveService service) {
    	this.service = service;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        boolean abort = false;
        // Cleared first, so a skipped or failed recognition leaves null instead of text from an
        // earlier run.
        service.ocrResult = null;
        if (service.ocrRecognizer == null) {
            SemLogger.error("ScrapSaveService", "mOCRRecognizer is null, abort OCR!!");
            abort = true;
        }

        if (abort) {
        	service.resumeWaiting();
            return;
        }

        String filePath = (String) msg.obj;
        long time = System.currentTimeMillis();
        service.ocrRecognizer.setListener(new OcrResultListener(this, time));
        service.ocrRecognizer.recognize(filePath, null);
    }

}
