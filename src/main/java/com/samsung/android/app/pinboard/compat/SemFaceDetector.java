/*
 * Detects faces in a bitmap with the platform SemFaceDetection API and appends each face's
 * rectangle to the caller's list. Each process call brackets one run with init and release on the
 * shared detection object, and returns the number of faces found, or 0 for a null bitmap.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.Bitmap;

import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.media.face.SemFace;
import com.samsung.android.media.face.SemFaceDetection;

import java.util.ArrayList;

class SemFaceDetector implements BitmapProcessor {

    SemFaceDetection detection;

    public SemFaceDetector() {
        super();
        detection = new SemFaceDetection();
    }

    @Override
    public int process(Bitmap bitmap, ArrayList<FaceRect> rects) {
        int nums = 0;
        if (bitmap == null) {
            SemLogger.debug("TAK", "bitmap is null");
            return nums;
        }
        ArrayList<SemFace> faces = new ArrayList<SemFace>();
        detection.init();
        detection.run(bitmap, faces);
        nums = faces.size();
        SemLogger.debug("TAK", "face num : " + nums);
        for (int i = 0; i < nums; i++) {
            // Unlike SecFaceDetector, the output list is not cleared first, so rectangles add to
            // whatever the caller already put there.
            rects.add(new FaceRect(faces.get(i).getRect()));
        }
        detection.release();
        return nums;
    }
}
