/*
 * Maps progress 0..1 to an eased value from three quadratic curves, one per third of the range.
 * Each row ends where the next row starts.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.animation.Interpolator;

public class ThreeSegmentEaseInterpolator implements Interpolator {

    private static final float[][] points = new float[][]{
            {0.0F, 0.01F, 0.45F},
            {0.45F, 0.8F, 0.908F},
            {0.908F, 0.9999F, 1.0F}};

    @Override
    public float getInterpolation(float input) {
        float p = input / 1.0F;
        // For example, input 0.5 picks row 1 with local p about 0.5, giving about 0.7395. Input
        // 1.0 is clamped to row 2 and returns 1.0.
        int segment = (int) Math.floor(p * points.length);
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
