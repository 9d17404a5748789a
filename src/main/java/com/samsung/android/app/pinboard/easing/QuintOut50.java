/*
 * Interpolator whose only behaviour is the fixed segment table it hands to InterpolatorBase.
 */
package com.samsung.android.app.pinboard.easing;

import android.content.Context;
import android.util.AttributeSet;

public class QuintOut50 extends InterpolatorBase {
    private static final float[][] mSegments =
    {
        { 0.000000000f, 0.502000000f, 0.742000000f },
        { 0.742000000f, 1.082000000f, 1.000000000f },
    };

    public QuintOut50() {
    }

    /**
     * Both arguments are ignored, so this acts like the no-argument constructor.
     */
    public QuintOut50(Context context, AttributeSet attrs) {
        super();
    }

    /**
     * Returns the shared static table itself, not a copy.
     */
    float[][] getSegments() {
        return mSegments;
    }
}
