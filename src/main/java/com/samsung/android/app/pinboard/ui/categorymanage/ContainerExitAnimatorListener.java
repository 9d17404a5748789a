/*
 * Ends the exit slide of a row's text container started by CheckboxExitPreDrawListener. It puts
 * the container back at offset zero and turns drag-and-drop mode off. It runs once per animated
 * row, so the mode is set off repeatedly, with the same result each time.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ContainerExitAnimatorListener extends AnimatorListenerAdapter {
    final CheckboxExitPreDrawListener owner;
    final View container;

    ContainerExitAnimatorListener(CheckboxExitPreDrawListener owner, View container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        container.setTranslationX(0);
        owner.activity.dragHelper.setDndMode(false);
    }

}
