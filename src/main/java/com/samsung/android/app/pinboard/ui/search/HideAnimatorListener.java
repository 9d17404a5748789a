/*
 * Completes a header hide animation. When it ends, the header and top background are removed from
 * layout and the activity is told the header is hidden.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.animation.Animator;
import android.view.View;

class HideAnimatorListener implements Animator.AnimatorListener {
    final SearchActivity activity;

    HideAnimatorListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // GONE, not INVISIBLE, so the header stops taking space in the layout.
        activity.headerLayout.setVisibility(View.GONE);
        activity.topBackground.setVisibility(View.GONE);
        activity.onHeaderHidden();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
