/*
 * Builds a VIEW intent for a stored clip from its metadata rows, using the first row that names a
 * target. A "url" row becomes a parsed web Uri with no MIME type. An image, video or audio file
 * path row becomes a content Uri from SmartClipProvider with a wildcard MIME type. The intent is
 * returned only if at least one activity resolves it. It is null when no such row exists or when
 * nothing can handle it.
 */
package com.samsung.android.app.pinboard.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.provider.smartclip.SmartClipProvider;

import java.util.List;
import java.util.regex.Pattern;

public final class IntentUtils {
    private static final String TAG = "IntentUtils";

    public static Intent createClipDataIntent(Context context, long id) {
        // The id is a long concatenated as a number, so no selection arguments are needed.
        String selection = "clipdata_id=" + String.valueOf(id);
        String[] projectionKey = {"clipdata_id", "meta_key", "meta_value"};
        Cursor cursor = context.getContentResolver().query(SmartClipUris.metaUri, projectionKey, selection, null, null);
        Uri uri = null;
        String mimeType = null;

        if (cursor != null && cursor.getCount() > 0) {
            // Rows are scanned in cursor order. The first row whose key is one of the four
            // recognised kinds ends the loop, even if its value is null, so later rows never
            // override it. Other keys are skipped.
            while (cursor.moveToNext()) {
                String metaKey = cursor.getString(cursor.getColumnIndex("meta_key"));
                if ("url".equalsIgnoreCase(metaKey)) {
                    String url = cursor.getString(cursor.getColumnIndex("meta_value"));
                    String regexStr = "(?i)(http|https|Http|Https|rtsp|Rtsp)";
                    Pattern p = Pattern.compile(regexStr);
                    if ((url != null) && !url.isEmpty() && (!p.matcher(url).find())) {
                        url = "http://" + url;
                    }
                    uri = Uri.parse(url);
                    break;
                }

                if ("file_path_image".equalsIgnoreCase(metaKey)) {
                    String fileUri = cursor.getString(cursor.getColumnIndex("meta_value"));
                    // A null path leaves uri null, and the break still stops the scan, so the
                    // method returns null.
                    uri = fileUri == null ? null : SmartClipProvider.getContentUriForPath(context, fileUri);
                    mimeType = "image/*";
                    break;
                }

                if ("file_path_video".equalsIgnoreCase(metaKey)) {
                    String fileUri = cursor.getString(cursor.getColumnIndex("meta_value"));
                    uri = fileUri == null ? null : SmartClipProvider.getContentUriForPath(context, fileUri);
                    mimeType = "video/*";
                    break;
                }

                if ("file_path_audio".equalsIgnoreCase(metaKey)) {
                    String fileUri = cursor.getString(cursor.getColumnIndex("meta_value"));
                    uri = fileUri == null ? null : SmartClipProvider.getContentUriForPath(context, fileUri);
                    mimeType = "audio/*";
                    break;
                }
            }
        }

        // The cursor is closed before the intent is built, whether or not a row matched.
        if (cursor != null) {
            cursor.close();
        }

        Intent intent = null;
        if (uri != null) {
            SemLogger.debug(TAG, "uri : " + uri + " mimType : " + mimeType);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            // Read permission is granted only for content Uris of the SmartClip authority, so the
            // chosen app can open the file that the provider serves.
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && "com.samsung.android.SmartClip".equals(uri.getAuthority())) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<ResolveInfo> appList = null;
                appList = pm.queryIntentActivities(intent, 0);
                if (appList != null) {
                    // An empty list is treated like null: no activity can handle the intent, so
                    // null is returned instead of an intent that would fail to start.
                    if (0 == appList.size()) {
                        appList = null;
                    }
                }
                if (appList == null) {
                    intent = null;
                }
            } else {
                // Without a package manager no handler can be confirmed
                intent = null;
            }
        }
        return intent;
    }
}
