/*
 * Fades the search header in and moves it along with a float ValueAnimator whose values run from
 * startValue across range.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.animation.ValueAnimator;

class FadeInUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SearchActivity activity;
    final float startValue;
    final float range;

    FadeInUpdateListener(SearchActivity searchActivity, float start, float range) {

        activity = searchActivity;
        startValue = start;
        this.range = range;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Progress through the animation becomes the alpha: start 100, range 200 and value 150
        // give 0.25. The range must be nonzero for a finite alpha.
        float factor = (value - startValue) / range;
        activity.headerLayout.setAlpha(factor);
        activity.moveHeader(value);
    }
}
