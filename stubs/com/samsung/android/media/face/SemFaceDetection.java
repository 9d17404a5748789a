// Compile-only stand-in for the vendor platform's face detection engine (present on the maker's devices only).
package com.samsung.android.media.face;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SemFaceDetection {
    public void init() {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void run(Bitmap bitmap, ArrayList<SemFace> faces) {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void release() {
    }
}
