/*
 * View holder for basic grid cells. CellTemplate.bindCell fills imageView and keeps the running
 * imageLoadTask, inherited from CellViewState, across binds of the same view.
 */
package com.samsung.android.app.pinboard.template;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.customview.FocusableImageView;

/**
 * Basic Grid Cell View
 * - Used by OneX & ThreeX
 */
public class CellViewHolder extends CellViewState {
    public ImageView iconView;
    public FocusableImageView imageView;
    public TextView titleText;
    public TextView subText;

    public RelativeLayout badgeLayout;
    public RelativeLayout contentLayout;
    public RelativeLayout itemLayout;
}
