/*
 * Ends the slide-out of a row's checkbox started by CheckboxExitPreDrawListener. It hides the
 * checkbox and resets its offset and alpha, so a later enter animation starts from known values.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CheckboxExitAnimatorListener extends AnimatorListenerAdapter {
    final CheckboxExitPreDrawListener owner;
    final View view;

    CheckboxExitAnimatorListener(CheckboxExitPreDrawListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.setTranslationX(0);
        view.setAlpha(1.0f);
        view.setVisibility(View.GONE);
    }

}
