/*
 * Maps animation progress 0..1 to an eased value built from five quadratic curves, one per fifth
 * of the range. Each row ends where the next row starts, so the curve is continuous.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.animation.Interpolator;

public class FiveSegmentEaseInterpolator implements Interpolator {

    private static final float[][] points = new float[][]{
            {0.0F, 0.0F, 0.247F},
            {0.247F, 0.48F, 0.7F},
            {0.7F, 0.835F, 0.905F},
            {0.905F, 0.955F, 0.978F},
            {0.978F, 0.9999F, 1.0F}};

    @Override
    public float getInterpolation(float input) {
        float p = input / 1.0F;
        // For example, input 0.3 picks row 1 with local p 0.5 and gives about 0.4768. Input 1.0 is
        // clamped into row 4, where p is 1 and the result is exactly 1.0.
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
