package com.samsung.android.provider.smartclip;

import android.net.Uri;

/**
 * URI of the search history table.
 */
public class HistoryUris {
    public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.SmartClip/history");
}
