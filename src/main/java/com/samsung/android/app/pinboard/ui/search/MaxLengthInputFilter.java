/*
 * Caps the length of the search text and shows the activity's max length toast whenever typed or
 * pasted text gets cut short.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

import com.samsung.android.app.pinboard.util.PinboardUtils;

class MaxLengthInputFilter extends InputFilter.LengthFilter {
    final SearchActivity activity;

    MaxLengthInputFilter(SearchActivity searchActivity, int max) {
        super(max);

        activity = searchActivity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {

        // LengthFilter returns null when the edit fits unchanged and a shortened, possibly empty,
        // piece when it must be cut. So a non-null result means the limit was hit.
        CharSequence filteredSource = super.filter(source, start, end, dest,
                dstart, dend);

        if (filteredSource != null) {

            // Shows the toast only when it is not already on screen, so repeated overflowing
            // keystrokes do not call show again while it is visible.
            if (activity.maxLengthToast.getView().getWindowVisibility() != View.VISIBLE) {
                activity.maxLengthToast.show();
            }

            return PinboardUtils.removeEnclosedAlphanumerics(filteredSource);
        } else {

            return filteredSource;
        }
    }
}
