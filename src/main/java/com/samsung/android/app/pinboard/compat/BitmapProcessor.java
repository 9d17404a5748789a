/*
 * Contract for code that examines a Bitmap, adds FaceRect entries to the caller's list and returns
 * an int result.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface BitmapProcessor {
    int process(Bitmap src, ArrayList<FaceRect> outRects);
}
