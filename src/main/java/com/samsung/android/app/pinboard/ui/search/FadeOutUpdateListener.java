/*
 * Fades the search header out and moves it along with the animated value, the reverse of the
 * fade-in listener.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.animation.ValueAnimator;

class FadeOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SearchActivity activity;
    final float startValue;
    final float range;

    FadeOutUpdateListener(SearchActivity searchActivity, float start, float range) {

        activity = searchActivity;
        startValue = start;
        this.range = range;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        float factor = (value - startValue) / range;
        // Alpha falls as progress rises: start 0, range 200 and value 50 give a factor of 0.25 and
        // an alpha of 0.75.
        activity.headerLayout.setAlpha(1.0f - factor);

        activity.moveHeader(value);
    }
}
