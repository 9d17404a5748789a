package com.samsung.android.app.pinboard.ui;

import com.samsung.android.app.pinboard.compat.ItemSelectedListener;

/**
 * Quick Connect was tapped: shares the selected clips, or enters share mode when none is selected.
 */
class QuickConnectAdapter implements ItemSelectedListener {
    final PinboardActivity activity;

    QuickConnectAdapter(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected() {
        if (activity.pinboardState.getSelectedCount() > 0) {
            activity.pinboardPresenter.shareContents(activity,
                    activity.pinboardState.getSelectedItemIds());
        } else {
            activity.pinboardPresenter.setShareMode();
        }
    }
}
