/*
 * Debounces SettingPreferenceFragment clicks through its clickBlocked flag: a click message blocks
 * further clicks and schedules a reset 500 ms later, and any other message clears the block.
 */
package com.samsung.android.app.pinboard.ui;

import android.os.Handler;
import android.os.Message;

class ClickDebounceHandler extends Handler
{
    final SettingPreferenceFragment owner;

    ClickDebounceHandler(SettingPreferenceFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Removing any pending reset first keeps at most one reset queued.
        removeMessages(SettingPreferenceFragment.MSG_RESET);
        switch (msg.what)
        {
            case SettingPreferenceFragment.MSG_CLICK:
                this.owner.clickBlocked = true;
                sendEmptyMessageDelayed(SettingPreferenceFragment.MSG_RESET, 500);
                break;
            default:
                this.owner.clickBlocked = false;
                break;
        }
    }
}
