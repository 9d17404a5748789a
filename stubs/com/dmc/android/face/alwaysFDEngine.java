// Stand-in for the vendor face-detection engine that gives a face focus string for a bitmap: no engine is present, so it finds no face.
package com.dmc.android.face;

import android.graphics.Bitmap;

public class alwaysFDEngine {
    public static String getFaceFocus(Bitmap bitmap, int width, int height) {
        return null;
    }
}
