/*
 * Data holder for a clip's drawing-memo bounds, clip id and file paths.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

public class ClipCardImageInfo {
    public float[] bounds;
    public long clipId;
    public String imagePath;
    public String spdPath;
}
