/*
 * Applies each integer from shrinkPadding's animator as equal padding on all four sides of the
 * hovered view. This narrows the padding from its resource size to 0 over 300 ms.
 */
package com.samsung.android.app.pinboard.ui.category.drag;

import android.animation.ValueAnimator;
import android.view.View;

class ShrinkPaddingListener implements ValueAnimator.AnimatorUpdateListener {

    final DragCategoryListFragment fragment;

    final View view;

    ShrinkPaddingListener(DragCategoryListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer value = (Integer) valueAnimator.getAnimatedValue();
        view.setPaddingRelative(value, value, value, value);
    }

}
