/*
 * Interpolator whose only behaviour is the fixed three-row segment table it hands to
 * InterpolatorBase.
 */
package com.samsung.android.app.pinboard.easing;

import android.content.Context;
import android.util.AttributeSet;

public class SineInOut60 extends InterpolatorBase {
    private static final float[][] mSegments =
    {
        { 0.000000000f, 0.010000000f, 0.370000000f },
        { 0.370000000f, 0.720000000f, 0.888000000f },
        { 0.888000000f, 0.999900000f, 1.000000000f },
    };

    public SineInOut60() {
    }

    /**
     * Both arguments are ignored, so this acts like the no-argument constructor.
     */
    public SineInOut60(Context context, AttributeSet attrs) {
        super();
    }

    /**
     * Returns the shared static table itself, not a copy, so a change would reach every instance.
     */
    float[][] getSegments() {
        return mSegments;
    }
}
