/*
 * Per-frame listener for the zoom-in animator. It reads the four animated values under the
 * helper's keys and applies them to the helper's current view, using one scale for both axes.
 */
package com.samsung.android.app.pinboard;

import android.animation.ValueAnimator;

class ZoomInUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimationHelper helper;

    ZoomInUpdateListener(final AnimationHelper animationHelper) {
        this.helper = animationHelper;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Each name must be registered on this animator; for an unknown name, getAnimatedValue
        // returns null and unboxing it throws.
        float transX = ((Float) animator.getAnimatedValue(this.helper.transXKey)).floatValue();
        float transY = ((Float) animator.getAnimatedValue(this.helper.transYKey)).floatValue();
        float scale = ((Float) animator.getAnimatedValue(this.helper.scaleKey)).floatValue();
        float alpha = ((Float) animator.getAnimatedValue(this.helper.alphaKey)).floatValue();
        // helper.view is read on every frame, so updates go to whichever view the helper currently
        // holds.
        this.helper.view.setTranslationX(transX);
        this.helper.view.setTranslationY(transY);
        this.helper.view.setScaleX(scale);
        this.helper.view.setScaleY(scale);
        this.helper.view.setAlpha(alpha);
    }
}
