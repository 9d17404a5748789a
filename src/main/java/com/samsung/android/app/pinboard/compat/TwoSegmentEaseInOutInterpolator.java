/*
 * Maps progress 0..1 to an eased value from two quadratic curves, one per half of the range, that
 * meet at 0.495.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.animation.Interpolator;

public class TwoSegmentEaseInOutInterpolator implements Interpolator {

    private static final float[][] points = new float[][]{
            {0.0F, 0.05F, 0.495F},
            {0.495F, 0.94F, 1.0F}};

    @Override
    public float getInterpolation(float input) {
        float p = input / 1.0F;
        // For example, input 0.25 gives row 0 with p 0.5, about 0.1488, and input 0.75 gives row
        // 1, about 0.8438. Input 1.0 is clamped to row 1.
        int segment = (int) Math.floor(p
                * points.length);
        if (segment >= points.length) {
            segment = points.length - 1;
        }
        p = (input - 1.0F / points.length * segment)
                * points.length;
        // Quadratic Bezier curve through the segment's three control values
        float a = ((points[segment][2] - points[segment][0]) * p
                + 2 * (1 - p) * (points[segment][1] - points[segment][0])) * p
                + points[segment][0];
        return 0 + a * 1.0F;
    }
}
