// Compile-only stand-in for the vendor face-detection engine that gives a face focus string for a bitmap (device library only).
package com.dmc.android.face;

import android.graphics.Bitmap;

public class alwaysFDEngine {
    public static String getFaceFocus(Bitmap bitmap, int width, int height) {
        throw new UnsupportedOperationException("vendor face detection library only");
    }
}
