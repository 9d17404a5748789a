/*
 * Stores the position of the most recently selected row in the activity's pendingState field;
 * onNothingSelected does nothing, so that value stays as it was.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.view.View;

import com.samsung.android.app.pinboard.compat.OnItemSelectedCallback;

class PositionTrackingListener implements OnItemSelectedCallback {
    final MergedItemReorderActivity activity;

    PositionTrackingListener(MergedItemReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View parent, View view, int position, long id) {
        this.activity.pendingState = position;
    }

    @Override
    public void onNothingSelected(View parent) {
    }
}
