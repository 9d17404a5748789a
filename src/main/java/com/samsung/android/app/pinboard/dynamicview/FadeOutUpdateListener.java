/*
 * On each frame of the fade-out, sets the quick controller's alpha from the animator's Integer
 * value and invalidates so the lowered alpha is drawn.
 */
package com.samsung.android.app.pinboard.dynamicview;

import android.animation.ValueAnimator;

/**
 * Applies the fade-out alpha to the quick controller.
 */
class FadeOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final DynamicView view;

	FadeOutUpdateListener(DynamicView dynamicview) {
		super();
		view = dynamicview;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		view.quickControllerNormal.setAlpha((Integer) animation.getAnimatedValue());
		// Without this, the new alpha would not show until something else redraws.
		view.invalidate();
	}
}
