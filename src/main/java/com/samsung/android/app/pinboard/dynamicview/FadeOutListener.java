package com.samsung.android.app.pinboard.dynamicview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Hides the quick controller once it has faded out.
 */
class FadeOutListener extends AnimatorListenerAdapter {
	final DynamicView view;

	FadeOutListener(DynamicView dynamicview) {
		super();
		view = dynamicview;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.quickControllerVisible = false;
		view.invalidate();
	}
}
