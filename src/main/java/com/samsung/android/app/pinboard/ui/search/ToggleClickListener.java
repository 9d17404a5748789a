/*
 * Expands or collapses the toggle tag panel when a toggle is clicked. The view's selected state
 * after selectToggle decides which. Expand grows the header at once and loads that toggle's tags.
 * Collapse leaves the header and container cleanup to CollapseAnimationListener when the animation
 * ends.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.samsung.android.app.pinboard.compat.FiveSegmentEaseOutInterpolator;

class ToggleClickListener implements View.OnClickListener {

    final SearchActivity activity;

    ToggleClickListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public void onClick(View view) {
        activity.selectToggle(view.getId());

        activity.hideSoftInput();

        if (!view.isSelected()) {
            activity.selectedToggleId = -2;
        }

        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new FiveSegmentEaseOutInterpolator());
        animSet.setFillEnabled(true);
        // Fill-after keeps the last frame, so a collapsed panel stays transparent until its
        // listener sets it GONE.
        animSet.setFillAfter(true);

        if (view.isSelected()) {
            animSet.setAnimationListener(new ExpandAnimationListener(this));
            Animation an = new AlphaAnimation(0.2f, 1);
            an.setDuration(330);
            // Expand slides the panel down from 10% of its own height above its place over 400 ms,
            // while fading from 0.2 to full alpha over 330 ms.
            Animation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -0.1f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            trans.setDuration(400);
            animSet.addAnimation(an);
            animSet.addAnimation(trans);

            activity.toggleTagPanel.startAnimation(animSet);

            // The header is sized for the panel before the animation finishes: base 100 and panel
            // 80 give a scrollValue of 180.
            activity.scrollValue = activity.headerBaseHeight + activity.toggleTagPanelHeight;
            activity.setHeaderHeight(activity.scrollValue);

            activity.loadToggleTags(view.getId());
        } else {
            animSet.setAnimationListener(new CollapseAnimationListener(this));

            // Collapse fades from 0.7 to 0 in 200 ms and slides up by 10% of the panel height in
            // 300 ms. The set lasts as long as its longest child, 300 ms.
            AlphaAnimation an = new AlphaAnimation(0.7f, 0f);
            an.setDuration(200);
            Animation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -0.1f);
            trans.setDuration(300);
            animSet.addAnimation(an);
            animSet.addAnimation(trans);

            activity.toggleTagPanel.startAnimation(animSet);
        }
    }
}
