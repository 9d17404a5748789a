/*
 * Interpolator whose only behaviour is the fixed segment table it hands to InterpolatorBase.
 */
package com.samsung.android.app.pinboard.easing;

import android.content.Context;
import android.util.AttributeSet;

public class SineInOut50 extends InterpolatorBase {
    private static final float[][] mSegments =
    {
        { 0.000000000f, 0.050000000f, 0.628000000f },
        { 0.628000000f, 0.999000000f, 1.000000000f },
    };

    public SineInOut50() {
    }

    /**
     * Both arguments are ignored, so this acts like the no-argument constructor.
     */
    public SineInOut50(Context context, AttributeSet attrs) {
        super();
    }

    /**
     * Returns the shared static table itself, not a copy, so a change would reach every instance.
     */
    float[][] getSegments() {
        return mSegments;
    }
}
