/*
 * Resolves a shared image URI to a local file path by delegating to FileUtils with an "image.png"
 * name argument.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.app.pinboard.util.FileUtils;

public class ImageFileSaver {
    public static String saveImage(Context context, Uri sourceUri) {
        return FileUtils.resolveUriToPath(context, sourceUri, "image.png");
    }
}
