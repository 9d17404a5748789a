/*
 * Bridges animator completion to the helper's Handler. When a zoom animator ends, it posts a
 * message whose obj is the helper's current view, so the handler's owner learns which thumbnail
 * finished.
 */
package com.samsung.android.app.pinboard;

import android.animation.Animator;
import android.os.Message;

class AnimationEndListener implements Animator.AnimatorListener {
    final AnimationHelper helper;

    AnimationEndListener(final AnimationHelper animationHelper) {
        this.helper = animationHelper;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        if (this.helper.handler != null) {
            // helper.view is read when the animation ends, not when the listener is built, so the
            // message carries the latest view passed to an animate method.
            final Message message = new Message();
            message.obj = this.helper.view;
            this.helper.handler.sendMessage(message);
        }
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public void onAnimationStart(final Animator animator) {
    }
}
