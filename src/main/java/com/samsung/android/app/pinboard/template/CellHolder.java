/*
 * Plain holder for one cell's views and display state, with public fields and no logic. It keeps a
 * cell's image and text views, its image load task, and its CellAction together in one object.
 */
package com.samsung.android.app.pinboard.template;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.customview.FocusableImageView;
import com.samsung.android.app.pinboard.ui.ImageLoadTask;

public class CellHolder {
    public int cellSizeType;
    public int screenX;
    public int screenY;

    public RelativeLayout imageContainer;
    public FocusableImageView imageView;
    public ImageView playView;
    public ImageLoadTask mImageLoadTask;
    public int mContentType;

    public int mId;

    public String mImagePath;
    public String playId;
    public int imageWidth;
    public int imageHeight;
    public int mCropShape;
    public String mFocusRect;
    public TextView subtitleView;

    public RelativeLayout textContainer;
    public TextView titleView;
    public ImageView subplayView;

    public CellAction mCellAction;
}
