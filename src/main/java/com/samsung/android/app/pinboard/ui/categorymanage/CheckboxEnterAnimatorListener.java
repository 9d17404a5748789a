/*
 * Follows the slide-in of a row's text container started by CheckboxEnterPreDrawListener. At the
 * start, it makes the row's checkbox visible but fully transparent, so the checkbox's own fade to
 * alpha 1 reveals it. At the end, it enables drag-and-drop only when more than one category
 * exists.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CheckboxEnterAnimatorListener extends AnimatorListenerAdapter {
    final CheckboxEnterPreDrawListener owner;
    final View view;

    CheckboxEnterAnimatorListener(CheckboxEnterPreDrawListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (owner.activity.categoryManager.getCount() > 1) {
            owner.activity.dragHelper.setDndMode(true);
        } else {
            owner.activity.dragHelper.setDndMode(false);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.0f);
    }
}
