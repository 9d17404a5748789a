/*
 * On each animation frame, copies the animator's current Integer value into the quick controller's
 * alpha and invalidates the view so the next draw shows it.
 */
package com.samsung.android.app.pinboard.dynamicview;

import android.animation.ValueAnimator;

/**
 * Applies the fade-in alpha to the quick controller.
 */
class FadeInUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final DynamicView view;

	FadeInUpdateListener(DynamicView dynamicview) {
		super();
		view = dynamicview;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The cast needs an int-valued animator, such as one built with ofInt.
		view.quickControllerNormal.setAlpha((Integer) animation.getAnimatedValue());
		view.invalidate();
	}
}
