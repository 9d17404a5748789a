/*
 * Animator listener that, on each frame, sets the animated integer as the start padding of the
 * CellView's container child, leaving the other three sides at zero.
 */
package com.samsung.android.app.pinboard.ui;

import android.animation.ValueAnimator;
import android.view.View;

import com.samsung.android.app.pinboard.R;

/**
 * Applies the animated value as the start padding of the cell's container.
 */
class CellContainerPaddingListener implements ValueAnimator.AnimatorUpdateListener {
    final CellView view;

    CellContainerPaddingListener(CellView cellView) {
        view = cellView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, for example one built with
        // ValueAnimator.ofInt; other value types fail this cast.
        Integer value = (Integer) animation.getAnimatedValue();
        View container = view.findViewById(R.id.container);
        container.setPaddingRelative(value, 0, 0, 0);
    }
};
