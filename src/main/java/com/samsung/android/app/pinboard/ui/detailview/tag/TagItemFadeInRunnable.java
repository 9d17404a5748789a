/*
 * Runnable that, when run, builds the list view's animator set for one item view, passing true,
 * and starts it at once.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.animation.AnimatorSet;
import android.view.View;

class TagItemFadeInRunnable implements Runnable {
    final TagItemListView listView;
    final View itemView;

    TagItemFadeInRunnable(TagItemListView aListView, View aItemView) {
        listView = aListView;
        itemView = aItemView;
    }

    @Override
    public void run() {
        AnimatorSet fadeInAnimatorSet = listView.createAnimatorSet(itemView, true);
        fadeInAnimatorSet.start();
    }
}
