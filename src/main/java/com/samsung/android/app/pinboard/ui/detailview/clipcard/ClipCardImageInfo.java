package com.samsung.android.app.pinboard.ui.detailview.clipcard;

/**
 * Image metadata that can be stored on a cache entry.
 */
public class ClipCardImageInfo {
    public float[] bounds;
    public long modifiedTime;
    public String mimeType;
    public String path;
}
