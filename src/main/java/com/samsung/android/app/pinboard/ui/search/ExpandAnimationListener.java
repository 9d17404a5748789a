/*
 * Ends the tag panel expand that ToggleClickListener starts. On end the panel stays visible with
 * its animation cleared, and the selected tag area is shown only when at least one tag is
 * selected.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;
import android.view.animation.Animation;

class ExpandAnimationListener implements Animation.AnimationListener {
    final ToggleClickListener parent;

    ExpandAnimationListener(ToggleClickListener mainClickListener) {

        parent = mainClickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.activity.toggleTagPanel.setVisibility(View.VISIBLE);
        parent.activity.toggleTagPanel.clearAnimation();

        if (parent.activity.getSelectedTagCount() != 0) {
            parent.activity.selectedTagArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
