/*
 * When run, kills the current process unconditionally, ending everything running in it.
 */
package com.samsung.android.app.pinboard.ui;

import android.os.Process;

class SmartClipExitRunnable implements Runnable
{
    final SmartClipAdoptTranslucentActivity activity;

    SmartClipExitRunnable(SmartClipAdoptTranslucentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Process.killProcess(Process.myPid());
    }
}
