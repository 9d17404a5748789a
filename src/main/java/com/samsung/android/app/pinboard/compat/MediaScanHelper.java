/*
 * Requests a media scan of one file path, through MediaScannerConnection on one device branch or
 * through an intent broadcast on the other.
 */
package com.samsung.android.app.pinboard.compat;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.util.PinboardUtils;

import java.io.File;

public class MediaScanHelper {

    /**
     * The first branch ignores type and sends a fixed MIME type. The broadcast branch adds type as
     * the "where" extra only when it is non-empty, and skips sending when context is null.
     */
    public static void scanMedia(Context context, String path, String type) {
        if (PinboardUtils.isSamsungDevice()) {
            File file = new File(path);
            String mimeType = "application/vnd.samsung.scc.pinall";
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()},
                    new String[]{mimeType}, null);
        } else {
            Intent intent = new Intent("com.samsung.MEDIA_SCAN", Uri.fromFile(new File(path)));
            if (!TextUtils.isEmpty(type)) {
                intent.putExtra("where", type);
            }
            if (context != null) {
                context.sendBroadcast(intent);
            }
        }
    }

}
