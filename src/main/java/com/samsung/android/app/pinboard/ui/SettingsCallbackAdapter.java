/*
 * Forwards mode changes to SettingsActivity.updateStrokes, whatever the enabled flag says, and
 * ignores size and zone changes.
 */
package com.samsung.android.app.pinboard.ui;

import android.graphics.Rect;

import com.samsung.android.app.pinboard.compat.StateChangeCallback;

class SettingsCallbackAdapter implements StateChangeCallback
{
    final SettingsActivity activity;

    SettingsCallbackAdapter(SettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onModeChanged(boolean enabled)
    {
        this.activity.updateStrokes();
    }

    @Override
    public void onSizeChanged(Rect rect)
    {
    }

    @Override
    public void onZoneChanged(int zone)
    {
    }
}
