/*
 * Interpolator whose only behaviour is the fixed segment table it hands to InterpolatorBase.
 */
package com.samsung.android.app.pinboard.easing;

import android.content.Context;
import android.util.AttributeSet;

public class QuintOut80 extends InterpolatorBase {
    private static final float[][] mSegments =
    {
        { 0.040000000f, 0.718000000f, 0.840000000f },
        { 0.840000000f, 0.998000000f, 1.000000000f },
    };

    public QuintOut80() {
    }

    /**
     * Both arguments are ignored, so this acts like the no-argument constructor.
     */
    public QuintOut80(Context context, AttributeSet attrs) {
        super();
    }

    /**
     * Returns the shared static table itself, not a copy.
     */
    float[][] getSegments() {
        return mSegments;
    }
}
