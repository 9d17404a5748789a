package com.samsung.android.app.pinboard.ocr;

import android.os.Bundle;

/**
 * Receives the text an OCR run found; err is 0 on success.
 */
public interface OcrListener {
    void onOcrResult(int err, String text, Bundle meta);
}
