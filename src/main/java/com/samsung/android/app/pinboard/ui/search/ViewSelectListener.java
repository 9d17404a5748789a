/*
 * Forwards ClickCallback selections to onItemSelected, the same handler ItemClickListener uses,
 * but only while dynamicView is non-null.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;

import com.samsung.android.app.pinboard.ui.airview.ClickCallback;

class ViewSelectListener implements ClickCallback {
    final SearchActivity activity;

    ViewSelectListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public void onSelected(View view) {

        if (activity.dynamicView != null) {
            activity.onItemSelected(view);
        }
    }
}
