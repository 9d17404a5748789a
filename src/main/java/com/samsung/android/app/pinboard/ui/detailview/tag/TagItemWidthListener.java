/*
 * Update listener that writes an animator's current value into its target view's layout width on
 * every frame.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class TagItemWidthListener implements ValueAnimator.AnimatorUpdateListener {
    final TagItemListView listView;

    TagItemWidthListener(TagItemListView aListView) {
        super();
        listView = aListView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View view = (View) ((ObjectAnimator) animation).getTarget();
        if (view != null) {
            ViewGroup.LayoutParams p = view.getLayoutParams();
            // The animated value is cast to Integer, so the animator must produce ints (for
            // example ofInt); otherwise the cast throws.
            p.width = (Integer) animation.getAnimatedValue();
            // Setting the params back requests a new layout so the width change shows.
            view.setLayoutParams(p);
        }
    }
}
