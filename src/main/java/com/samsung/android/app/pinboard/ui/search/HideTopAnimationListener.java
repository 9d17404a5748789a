/*
 * Hides the top background only when its view animation ends, so the view stays on screen for the
 * whole animation and is then removed from layout.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;
import android.view.animation.Animation;

class HideTopAnimationListener implements Animation.AnimationListener {
    final SearchActivity activity;

    HideTopAnimationListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.topBackground.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
