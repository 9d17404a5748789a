package com.samsung.android.app.pinboard.ui.category.drag;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the top screen as soon as the show animation starts, so it slides in while the
 * animation runs.
 */
class ShowListAnimationListener implements Animation.AnimationListener {

    final DragCategoryListFragment fragment;

    ShowListAnimationListener(DragCategoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.topScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

}
