/*
 * Reacts to the strip's hide animation by setting topScreen to GONE as soon as it starts; repeat
 * and end do nothing. onEditToggled sets GONE before starting the animation, so this repeats that
 * step.
 */
package com.samsung.android.app.pinboard.ui.category.drag;

import android.view.View;
import android.view.animation.Animation;

class HideListAnimationListener implements Animation.AnimationListener {

    final DragCategoryListFragment fragment;

    HideListAnimationListener(DragCategoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.topScreen.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

}
