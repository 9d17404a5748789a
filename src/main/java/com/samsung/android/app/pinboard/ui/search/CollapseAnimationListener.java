/*
 * Ends the tag panel collapse that ToggleClickListener starts. When the animation ends, it hides
 * the panel, resizes the header, refreshes results if needed and empties the toggle tag container.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;
import android.view.animation.Animation;

class CollapseAnimationListener implements Animation.AnimationListener {
    final ToggleClickListener parent;

    CollapseAnimationListener(ToggleClickListener mainClickListener) {

        parent = mainClickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.activity.toggleTagPanel.setVisibility(View.GONE);

        // With visible selected tags the header is laid out around them. Otherwise the header
        // drops back to its base height, and scrollValue is kept equal to it because
        // ScrollListener uses scrollValue as the limit for moving the header.
        if (parent.activity.selectedTagContainer != null
                && parent.activity.selectedTagContainer.getVisibility() == View.VISIBLE) {

            parent.activity.relayoutSelectedTags();
        } else {
            parent.activity.scrollValue = parent.activity.headerBaseHeight;
            parent.activity.setHeaderHeight(parent.activity.scrollValue);
        }
        if (parent.activity.needsResultUpdate()) {
            parent.activity.updateResult(true);
        }
        if (parent.activity.toggleTagContainer != null) {
            parent.activity.toggleTagContainer.removeAllViews();
        }

        parent.activity.toggleTagPanel.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
