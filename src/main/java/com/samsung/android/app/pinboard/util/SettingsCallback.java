/*
 * Callback run after a permission dialog tries to open app settings.
 */
package com.samsung.android.app.pinboard.util;

public interface SettingsCallback {
    public void onSettingsOpened();
}
