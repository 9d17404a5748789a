/*
 * An immutable pair of a shared Uri and its plain text, set once in the constructor and only read
 * afterward.
 */
package com.samsung.android.app.pinboard.share;

import android.net.Uri;

public class SharedBundleData {
    private Uri uri;
    private String plainText;

    public SharedBundleData(Uri uri, String plainText) {
        this.uri = uri;
        this.plainText = plainText;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPlainText() {
        return plainText;
    }

}
