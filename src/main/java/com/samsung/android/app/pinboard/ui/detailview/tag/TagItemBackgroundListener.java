/*
 * Animator listener for a tag item's background view. It shows the animated view when the
 * animation starts. When the animation ends, it pins the view's end edge to the item container,
 * but only if the parent is a RelativeLayout.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.SemLogger;

class TagItemBackgroundListener extends AnimatorListenerAdapter {
    final TagItemListView listView;

    TagItemBackgroundListener(TagItemListView aListView) {
        super();
        listView = aListView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The cast requires this listener to be attached only to ObjectAnimator instances; any
        // other Animator throws ClassCastException here.
        ObjectAnimator anim = (ObjectAnimator) animation;
        View view = (View) anim.getTarget();
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ObjectAnimator anim = (ObjectAnimator) animation;
        View view = (View) anim.getTarget();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // The layout params can only be cast to RelativeLayout.LayoutParams under a
            // RelativeLayout parent. A null or other parent only logs.
            if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view.getLayoutParams();
                rl.addRule(RelativeLayout.ALIGN_END, R.id.item_container);
                // Setting the params again is what applies the new ALIGN_END rule on the next
                // layout pass.
                view.setLayoutParams(rl);
            } else {
                SemLogger.debug("TagItemListView", "onAnimationEnd: parent of bg is not relativeLayout");
            }
        }
    }
}
