/*
 * Receives the recognizer's answer for one OCR request started by OcrHandler. Text that is
 * non-empty and comes with error code 0 becomes the service's OCR result. The waiting service is
 * resumed in every case, so a failure still lets it continue with a null result.
 */
package com.samsung.android.app.pinboard.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.ocr.OcrListener;
import com.samsung.android.app.pinboard.util.SemLogger;

class OcrResultListener implements OcrListener {


	final OcrHandler ocrHandler;
	final long startTime;

	OcrResultListener(OcrHandler ocrHandler, long startTime) {
		this.ocrHandler = ocrHandler;
		this.startTime = startTime;
	}



	@Override
	public void onOcrResult(int err, String result, Bundle meta) {
		if (err == 0 && !TextUtils.isEmpty(result)) {
			SemLogger.debug("ScrapSaveService", "OCR recognizer elapsed time = "
					+ (System.currentTimeMillis() - startTime));
			SemLogger.debug("ScrapSaveService", "OCR text = " + result);
			ocrHandler.service.ocrResult = result;
		}

		ocrHandler.service.resumeWaiting();
	}


}
