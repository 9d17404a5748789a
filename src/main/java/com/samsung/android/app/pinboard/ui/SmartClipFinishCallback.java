/*
 * When the dismiss callback fires, finishes the held SmartClipAdoptTranslucentActivity and changes
 * no other state.
 */
package com.samsung.android.app.pinboard.ui;

import com.samsung.android.app.pinboard.util.DismissCallback;

class SmartClipFinishCallback implements DismissCallback
{
    final SmartClipAdoptTranslucentActivity activity;

    SmartClipFinishCallback(SmartClipAdoptTranslucentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss()
    {
        this.activity.finish();
    }
}
