package com.samsung.android.app.pinboard.compat;

import android.view.animation.Interpolator;

/**
 * Symmetric ease-in-out with f(0)=0, f(0.5)=0.5 and f(1)=1.
 */
public class CosineInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return computeCosine(input);
    }

    private float computeCosine(float input) {
        // Eases in and out along half a cosine wave: (1 - cos(pi * x)) / 2
        return (float) (-0.5 * (Math.cos(input * Math.PI) - 1.0));
    }

}
