/*
 * Brackets a header show animation. The header becomes visible as the animation starts, and scroll
 * tracking in ScrollListener stays off until it ends, so scrolling does not reposition the header
 * mid-animation.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.animation.Animator;
import android.view.View;

class ShowAnimatorListener implements Animator.AnimatorListener {
    final SearchActivity activity;

    ShowAnimatorListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        activity.headerLayout.setVisibility(View.VISIBLE);
        activity.isHeaderScrollable = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.isHeaderScrollable = true;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
