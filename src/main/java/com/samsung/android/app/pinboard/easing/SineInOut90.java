/*
 * Interpolator whose only behaviour is the fixed five-row segment table it hands to
 * InterpolatorBase.
 */
package com.samsung.android.app.pinboard.easing;

import android.content.Context;
import android.util.AttributeSet;

public class SineInOut90 extends InterpolatorBase {
    private static final float[][] mSegments =
    {
        { 0.000000000f, 0.000000000f, 0.247000000f },
        { 0.247000000f, 0.480000000f, 0.720000000f },
        { 0.720000000f, 0.835000000f, 0.905000000f },
        { 0.905000000f, 0.955000000f, 0.978000000f },
        { 0.978000000f, 0.999900000f, 1.000000000f },
    };

    public SineInOut90() {
    }

    /**
     * Both arguments are ignored, so this acts like the no-argument constructor.
     */
    public SineInOut90(Context context, AttributeSet attrs) {
        super();
    }

    /**
     * Returns the shared static table itself, not a copy, so a change made through it would reach
     * every instance.
     */
    float[][] getSegments() {
        return mSegments;
    }
}
