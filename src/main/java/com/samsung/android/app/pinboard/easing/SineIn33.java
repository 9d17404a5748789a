/*
 * Interpolator whose only behaviour is the fixed segment table it hands to InterpolatorBase.
 */
package com.samsung.android.app.pinboard.easing;

import android.content.Context;
import android.util.AttributeSet;

public class SineIn33 extends InterpolatorBase {
    private static final float[][] mSegments =
    {
        { 0.000000000f, 0.001000000f, 0.320000000f },
        { 0.320000000f, 0.590000000f, 1.000000000f },
    };

    public SineIn33() {
    }

    /**
     * Both arguments are ignored, so this acts like the no-argument constructor.
     */
    public SineIn33(Context context, AttributeSet attrs) {
        super();
    }

    /**
     * Returns the shared static table itself, not a copy.
     */
    float[][] getSegments() {
        return mSegments;
    }
}
