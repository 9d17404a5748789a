/*
 * WorkCallback that removes all sync items through SyncHelper, using the pinboard activity, when
 * its work runs; the bundle argument is not read.
 */
package com.samsung.android.app.pinboard.ui;

import android.os.Bundle;

import com.samsung.android.app.pinboard.sync.SyncHelper;
import com.samsung.android.app.pinboard.ui.waitdialog.WorkCallback;

class PinboardSyncListener implements WorkCallback {
    final PinboardActivity activity;

    PinboardSyncListener(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWork(Bundle bundle) {
        SyncHelper.removeAllSyncItems(activity);
    }
}
