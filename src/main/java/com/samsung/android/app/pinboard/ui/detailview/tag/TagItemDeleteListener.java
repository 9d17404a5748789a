/*
 * Animator listener for deleting a tag item. It logs start and end. When single mode is set, it
 * asks the list view to remove the item's background view once the animation ends.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.samsung.android.app.pinboard.util.SemLogger;

class TagItemDeleteListener extends AnimatorListenerAdapter {
    final TagItemListView listView;
    private View background;
    private String tagText;
    private boolean singleAnimation;
    private boolean lastItem;

    public TagItemDeleteListener(TagItemListView aListView, View bg, String tag) {
        super();
        listView = aListView;
        background = bg;
        tagText = tag;

        singleAnimation = false;

        // Captured once at construction: true when the list view has no enabled children at that
        // moment; it is not refreshed later.
        if (listView.getEnabledChildCount() == 0) lastItem = true;
        else lastItem = false;
    }

    /**
     * Off by default. Only when this is set before the animation ends does onAnimationEnd call
     * removeItem.
     */
    public void setSingleAnimation(boolean isSingle) {
        singleAnimation = isSingle;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        SemLogger.debug("TagItemListView", "delete onAnimationStart : mIsSingleAnimation :" + singleAnimation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SemLogger.debug("TagItemListView", "delete onAnimationEnd : mIsSingleAnimation :" + singleAnimation);
        // Without single mode, the end of the animation only logs.
        if (singleAnimation) listView.removeItem(background, null);
    }
}
