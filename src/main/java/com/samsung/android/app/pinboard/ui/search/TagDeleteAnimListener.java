/*
 * Logs the start and end of a tag deletion animation. When the animation ends, it removes the
 * target view from the list view, but only if it is marked as a single animation. The flag starts
 * false, so callers must call setSingleAnimation(true) before the end for removal to happen here.
 * The target view can be replaced after construction.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.samsung.android.app.pinboard.util.SemLogger;

class TagDeleteAnimListener extends AnimatorListenerAdapter {
    final SearchTagItemListView listView;
    private boolean singleAnimation;
    private View targetView;
    private boolean isEmpty;
    private String tagName;

    public TagDeleteAnimListener(SearchTagItemListView listView, View targetView, String tagName) {
        this.listView = listView;
        this.targetView = targetView;
        this.tagName = tagName;
        this.singleAnimation = false;
        // Captured once at construction; later changes to the enabled child count are not seen.
        this.isEmpty = listView.getEnabledChildCount() == 0;
    }

    public void setSingleAnimation(boolean enable) {
        singleAnimation = enable;
    }

    public void setTargetView(View view) {
        this.targetView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        SemLogger.debug("TagItemListView", "delete onAnimationStart : mIsSingleAnimation :" + singleAnimation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SemLogger.debug("TagItemListView", "delete onAnimationEnd : mIsSingleAnimation :" + singleAnimation);
        // When the flag is false, the view stays in the list after the animation.
        if (singleAnimation) {
            listView.removeTagView(targetView, null);
        }
    }
}
