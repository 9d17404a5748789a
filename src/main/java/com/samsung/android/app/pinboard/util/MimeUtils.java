/*
 * Works out a MIME type for a URI. File URIs use the extension of the path's file name. Content
 * URIs ask the ContentResolver and, failing that, take the extension from the DATA column of the
 * first query row. getMimeTypeFromExtension maps two extensions itself and hands the rest to
 * MimeTypeMap.
 */
package com.samsung.android.app.pinboard.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

public class MimeUtils {

    public static String getMimeType(Context context, Uri uri) {

        String mimeType = null;
        if (uri == null) {
            SemLogger.error("MimeUtils", "Fail to get mime type. Invalid uri");
            return mimeType;
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            SemLogger.error("MimeUtils", "Fail to get mime type. Invalid scheme");
            return mimeType;
        }

        // Content URIs under the SmartClip authority, and any other scheme, skip both branches and
        // return null.
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            String fileExtension = FileUtils.getFileExtension(FileUtils.getFileName(uri.getPath()));
            mimeType = getMimeTypeFromExtension(fileExtension);
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme) && !"com.samsung.android.SmartClip".equals(uri.getAuthority())) {

            ContentResolver contentResolver = context.getContentResolver();
            mimeType = contentResolver.getType(uri);

            if (mimeType == null) {
                Cursor cr = null;
                try {
                    cr = contentResolver.query(uri, null, null, null, null);

                    // Only the first row is read, and only when its DATA column exists and is
                    // non-empty; the cursor is closed whether or not the query succeeds.
                    if (cr != null && cr.getCount() > 0) {
                        cr.moveToNext();
                        String fileName = null;

                        if ((cr.getColumnIndex(MediaStore.MediaColumns.DATA) != -1) && !TextUtils.isEmpty(fileName = cr.getString(cr
                                .getColumnIndex(MediaStore.MediaColumns.DATA)))) {
                            String fileExtension = FileUtils.getFileExtension((new File(fileName)).getName());
                            mimeType = getMimeTypeFromExtension(fileExtension);
                        }
                    }
                } finally {
                    if (cr != null) {
                        cr.close();
                    }
                }
            }
        }

        return mimeType;
    }

    public static String getMimeTypeFromExtension(String extension) {
        String mimeType = null;

        // The scc and 3ga checks are case-sensitive, while other extensions are lowercased before
        // lookup, so PNG is looked up as png.
        if (TextUtils.isEmpty(extension)) {
            return null;
        } else if ("scc".equals(extension)) {
            mimeType = "application/vnd.samsung.scc.pinall";
        } else if ("3ga".equals(extension)) {
            mimeType = "audio/3ga";
        } else {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());
        }

        return mimeType;
    }
}
