/*
 * When settings are opened, finishes the held SmartClipAdoptTranslucentActivity and changes no
 * other state.
 */
package com.samsung.android.app.pinboard.ui;

import com.samsung.android.app.pinboard.util.SettingsCallback;

class SmartClipFinishListener implements SettingsCallback
{
    final SmartClipAdoptTranslucentActivity activity;

    SmartClipFinishListener(SmartClipAdoptTranslucentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSettingsOpened()
    {
        this.activity.finish();
    }
}
