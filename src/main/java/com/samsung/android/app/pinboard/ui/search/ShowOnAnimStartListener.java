/*
 * Makes an animated view visible the moment its animation starts, so it can stay hidden until
 * then. The animator must be an ObjectAnimator, or the cast fails.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class ShowOnAnimStartListener extends AnimatorListenerAdapter {
    final SearchTagItemListView listView;

    ShowOnAnimStartListener(SearchTagItemListView listView) {
        this.listView = listView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        View targetView = (View) ((ObjectAnimator) animation).getTarget();
        if (targetView != null) {
            targetView.setVisibility(View.VISIBLE);
        }
    }
}
