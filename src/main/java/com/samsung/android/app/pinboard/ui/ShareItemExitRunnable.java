/*
 * When run, kills the current process, but only if the static ShareItemActivity.finished flag is
 * set at that moment.
 */
package com.samsung.android.app.pinboard.ui;

import android.os.Process;

class ShareItemExitRunnable implements Runnable
{
    final ShareItemActivity activity;

    ShareItemExitRunnable(ShareItemActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (ShareItemActivity.finished) {
            Process.killProcess(Process.myPid());
        }
    }
}
