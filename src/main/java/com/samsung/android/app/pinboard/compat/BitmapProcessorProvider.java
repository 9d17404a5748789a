/*
 * Lazily creates one process-wide provider that holds a BitmapProcessor chosen by device type,
 * then hands every processBitmap call to that processor.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.Bitmap;

import com.samsung.android.app.pinboard.util.PinboardUtils;

import java.util.ArrayList;

public class BitmapProcessorProvider {
    static BitmapProcessorProvider instance;
    BitmapProcessor processor;

    BitmapProcessorProvider(BitmapProcessor processor) {
        this.processor = processor;
    }

    public static BitmapProcessorProvider getInstance() {
        if(instance == null) {
            // The device check runs only when the instance is first built; the chosen detector
            // then stays for the life of the process.
            if(PinboardUtils.isSamsungDevice())
                instance = new BitmapProcessorProvider(new SemFaceDetector());
            else
                instance = new BitmapProcessorProvider(new SecFaceDetector());
        }
        return instance;
    }

    public int processBitmap(Bitmap src, ArrayList<FaceRect> outRects) {
        return processor.process(src, outRects);
    }
}
