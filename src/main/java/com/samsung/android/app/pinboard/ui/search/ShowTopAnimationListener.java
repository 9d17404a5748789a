/*
 * Makes the top background visible as soon as its view animation starts, so the animation plays on
 * a visible view. The end and repeat callbacks do nothing.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;
import android.view.animation.Animation;

class ShowTopAnimationListener implements Animation.AnimationListener {
    final SearchActivity activity;

    ShowTopAnimationListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.topBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
