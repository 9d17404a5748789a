package com.samsung.android.app.pinboard.easing;

import android.view.animation.Interpolator;

/**
 * Piecewise quadratic Bezier easing: the input range is split evenly over the segments that a
 * subclass returns, each a {start, control, end} triple of output values.
 */
public abstract class InterpolatorBase implements Interpolator {

    abstract float[][] getSegments();

    @Override
    public float getInterpolation(float input) {
        float[][] points = getSegments();
        int segment = (int) Math.floor(input * points.length);
        if (segment >= points.length) {
            segment = points.length - 1;
        }
        float p = (input - 1.0F / points.length * segment) * points.length;
        return ((points[segment][2] - points[segment][0]) * p
                + 2 * (1 - p) * (points[segment][1] - points[segment][0])) * p
                + points[segment][0];
    }
}
