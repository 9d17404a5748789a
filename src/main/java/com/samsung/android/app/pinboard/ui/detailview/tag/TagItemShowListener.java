/*
 * Animator listener that makes an ObjectAnimator's target visible as the animation starts, so a
 * view hidden beforehand shows for the whole animation. A null target is ignored.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class TagItemShowListener extends AnimatorListenerAdapter {
    final TagItemListView listView;

    TagItemShowListener(TagItemListView aListView) {
        super();
        listView = aListView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        View view = (View) ((ObjectAnimator) animation).getTarget();
        if (view != null) view.setVisibility(View.VISIBLE);
    }
}
