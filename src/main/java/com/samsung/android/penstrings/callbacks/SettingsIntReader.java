/*
 * Declares a callback that reads an int setting by key and user id, given a default value.
 */
package com.samsung.android.penstrings.callbacks;

import android.content.ContentResolver;

public interface SettingsIntReader {
    int readSetting(ContentResolver resolver, String key, int defaultValue, int userId);
}
