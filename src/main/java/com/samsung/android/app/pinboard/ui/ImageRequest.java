/*
 * Carries one image load for ImageLoadTask; a zero width or height makes the task read the size
 * from the file header.
 */
package com.samsung.android.app.pinboard.ui;

import com.samsung.android.app.pinboard.customview.FocusableImageView;

public class ImageRequest {
    public int sourceType;
    public int scaleType;
    public String imagePath;
    public long timestamp;
    public String label;
    public String cropData;
    public FocusableImageView image;
    public int width;
    public int height;
}
