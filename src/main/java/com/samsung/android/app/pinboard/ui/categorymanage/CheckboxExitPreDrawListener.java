/*
 * Runs the edit-mode exit animation once, before the list's next draw, after first removing
 * itself. For each visible row with a checkbox, it shows the checkbox and slides both the checkbox
 * and the text container toward the leading edge over 300 ms. The distance is the checkbox layout
 * width minus the text padding: negative in left-to-right layouts, positive in right-to-left.
 * Listeners then hide the checkbox, reset the offsets and turn drag-and-drop off. Returning false
 * skips the current frame.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.view.View;
import android.view.ViewTreeObserver;

import com.samsung.android.app.pinboard.R;

class CheckboxExitPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CategoryManageActivity activity;

    CheckboxExitPreDrawListener(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        this.activity.listWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
        int visibleChildren = activity.listWrapper.getChildCount();
        if (visibleChildren == 0) {
            return false;
        }
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.category_manager_text_padding_left);
        // Example: a 48 px checkbox layout and 16 px padding give 32 px, which is negated to -32
        // in left-to-right layouts.
        int containerShift = activity.getResources().getDimensionPixelSize(R.dimen.category_manager_checkbox_layout_width) - padding;
        if (activity.layoutDirection != View.LAYOUT_DIRECTION_RTL) {
            containerShift = -containerShift;
        }
        for (int i = 0; i < visibleChildren; i++) {
            View checkboxContainer = activity.listWrapper.getChildAt(i).findViewById(R.id.checkbox);
            if (checkboxContainer != null) {
                // A gone checkbox would not be drawn during the slide, so it is shown for the
                // animation; its end listener sets it gone again.
                checkboxContainer.setVisibility(View.VISIBLE);
                checkboxContainer.animate().translationX(containerShift).alpha(1.0f).setDuration(300).setInterpolator(CategoryManageActivity.interpolator)
                        .setListener(new CheckboxExitAnimatorListener(this, checkboxContainer))
                        .start();
                View textView = activity.listWrapper.getChildAt(i).findViewById(R.id.container);
                if (textView != null) {
                    // Reset to zero so the slide always starts from the resting position, even if
                    // an earlier animation left an offset.
                    textView.setTranslationX(0);
                    textView.animate().translationX(containerShift).setInterpolator(CategoryManageActivity.interpolator).setDuration(300)
                            .setListener(new ContainerExitAnimatorListener(this, textView))
                            .start();
                }
            }
        }
        return false;
    }

}
