/*
 * On dismiss, sets ShareItemActivity.resultAction to 0 and then finishes that activity.
 */
package com.samsung.android.app.pinboard.ui;

import com.samsung.android.app.pinboard.util.DismissCallback;

class ShareItemCloseCallback implements DismissCallback
{
    final ShareItemActivity activity;

    ShareItemCloseCallback(ShareItemActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss()
    {
        this.activity.resultAction = 0;
        this.activity.finish();
    }
}
