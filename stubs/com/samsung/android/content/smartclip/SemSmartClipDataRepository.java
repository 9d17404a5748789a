// Compile-only stand-in for the vendor platform's smart-clip data repository (present on the maker's devices only).
package com.samsung.android.content.smartclip;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SemSmartClipDataRepository implements Parcelable {
    public SemSmartClipDataRepository(String encoded) {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public String encodeRepositoryToString() {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public ArrayList getAllMetaTags() {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public int getCapturedImageFileStyle() {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public String getCapturedImageFilePath() {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public String getContentType() {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void setCapturedImage(String path, int style) {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public SemSmartClipMetaTagArray getMetaTag(String type) {
        throw new UnsupportedOperationException("vendor platform only");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        throw new UnsupportedOperationException("vendor platform only");
    }
}
