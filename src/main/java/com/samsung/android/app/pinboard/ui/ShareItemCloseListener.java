/*
 * When settings are opened, sets ShareItemActivity.resultAction to 0 and then finishes that
 * activity.
 */
package com.samsung.android.app.pinboard.ui;

import com.samsung.android.app.pinboard.util.SettingsCallback;

class ShareItemCloseListener implements SettingsCallback
{
    final ShareItemActivity activity;

    ShareItemCloseListener(ShareItemActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSettingsOpened()
    {
        this.activity.resultAction = 0;
        this.activity.finish();
    }
}
