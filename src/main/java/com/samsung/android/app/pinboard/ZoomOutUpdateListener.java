/*
 * Per-frame listener attached to zoomOutAnimator. On each update it copies translation, scale and
 * alpha from the animator onto the helper's current view. Because animateZoomOut first sets the
 * pivots to 0,0, the shared scale shrinks the view toward its top-left corner.
 */
package com.samsung.android.app.pinboard;

import android.animation.ValueAnimator;

class ZoomOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimationHelper helper;

    ZoomOutUpdateListener(final AnimationHelper animationHelper) {
        this.helper = animationHelper;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast and unboxing depend on each key having been added as a float
        // PropertyValuesHolder in animateZoomOut.
        float transX = ((Float) animator.getAnimatedValue(this.helper.transXKey)).floatValue();
        float transY = ((Float) animator.getAnimatedValue(this.helper.transYKey)).floatValue();
        float scale = ((Float) animator.getAnimatedValue(this.helper.scaleKey)).floatValue();
        float alpha = ((Float) animator.getAnimatedValue(this.helper.alphaKey)).floatValue();
        this.helper.view.setTranslationX(transX);
        this.helper.view.setTranslationY(transY);
        this.helper.view.setScaleX(scale);
        this.helper.view.setScaleY(scale);
        this.helper.view.setAlpha(alpha);
    }
}
