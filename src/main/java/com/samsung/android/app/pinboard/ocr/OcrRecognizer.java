package com.samsung.android.app.pinboard.ocr;

import android.content.Context;
import android.os.Bundle;

/**
 * Text recognition of a clip's image through the device's OCR engine. This host has no such
 * engine, so isSupported() is false and a recognize() call reports an error to the listener.
 */
public class OcrRecognizer {
    private OcrListener listener;

    public OcrRecognizer(Context context) {
    }

    public boolean isSupported() {
        return false;
    }

    public void setListener(OcrListener listener) {
        this.listener = listener;
    }

    public void recognize(String path, Bundle meta) {
        if (listener != null) {
            listener.onOcrResult(-1, null, meta);
        }
    }
}
