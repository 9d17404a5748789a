// Compile-only stand-in for a face that the vendor platform's face detection found (present on the maker's devices only).
package com.samsung.android.media.face;

import android.graphics.Rect;

public class SemFace {
    private final Rect rect;

    public SemFace(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
