/*
 * Runs the edit-mode entry animation once, just before the list's next draw. For each visible row
 * that has a checkbox, it shifts the checkbox and the text container sideways by the checkbox
 * layout width minus the text padding. Both then animate back to zero over 300 ms. The shift is
 * positive in right-to-left layouts and negative otherwise, so rows slide in from the leading
 * edge. Returning false cancels that frame, so drawing resumes with the offsets already applied.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.view.View;
import android.view.ViewTreeObserver;

import com.samsung.android.app.pinboard.R;

class CheckboxEnterPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CategoryManageActivity activity;

    CheckboxEnterPreDrawListener(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        activity.listWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
        int visibleChildren = activity.listWrapper.getChildCount();
        // With no visible rows, nothing animates. Because the listener was already removed above,
        // no later frame retries.
        if (visibleChildren == 0) {
            return false;
        }
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.category_manager_text_padding_left);
        // Example: a 48 px checkbox layout width and 16 px padding give a 32 px shift, so in a
        // left-to-right layout the rows start at -32 and move to 0.
        int containerShift = activity.getResources().getDimensionPixelSize(R.dimen.actionbar_checkbox_layout_width) - padding;
        for (int idx = 0; idx < visibleChildren; idx++) {
            View checkbox = activity.listWrapper.getChildAt(idx).findViewById(R.id.checkbox);
            if (checkbox != null) {
                int shiftX;
                if (activity.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    shiftX = containerShift;
                } else {
                    shiftX = -containerShift;
                }
                checkbox.setTranslationX(shiftX);
                // setListener(null) clears any listener left on this view's animator by an earlier
                // run. Otherwise the exit animation's listener would hide the checkbox when this
                // slide ends.
                checkbox.animate().translationX(0)
                        .alpha(1.0f)
                        .setDuration(300)
                        .setInterpolator(CategoryManageActivity.interpolator)
                        .setListener(null)
                        .start();
                // The container is looked up only for rows with a checkbox. Only its animation
                // carries the listener that shows the checkbox and sets the drag-and-drop mode at
                // the end.
                View container = activity.listWrapper.getChildAt(idx).findViewById(R.id.container);
                if (container != null) {
                    container.setTranslationX(shiftX);
                    container.animate().translationX(0)
                            .setInterpolator(CategoryManageActivity.interpolator)
                            .setDuration(300)
                            .setListener(new CheckboxEnterAnimatorListener(this, checkbox))
                            .start();
                }
            }
        }
        return false;
    }

}
