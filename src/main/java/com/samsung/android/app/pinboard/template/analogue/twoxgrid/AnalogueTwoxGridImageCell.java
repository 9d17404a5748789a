/*
 * Sizes and lays out a two-column grid cell that shows an image, with an optional title and URL
 * line beneath it. getCellSizeType scales the image's stored size to the middle cell width and
 * sorts the scaled height into a bucket from 0 to 4. bindView rebuilds the layout params for the
 * image container, the text band and the title view on the holder kept in the view's tag, and
 * leaves room under the image for the text it shows. Crop shapes 0 and 2 use the clip thresholds,
 * plain margins and FIT_CENTER; every other shape uses the rectangle set and CENTER_CROP.
 */
package com.samsung.android.app.pinboard.template.analogue.twoxgrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.TemplateCell;
import com.samsung.android.app.pinboard.template.common.TemplateUtils;

/**
 * It implements the functions of the cell according to the formating and shape of the Image and size of the cell.
 *
 *
 * This is to Display an image and a Text on the Grid Cell.
 */

public class AnalogueTwoxGridImageCell extends TemplateCell {


    public AnalogueTwoxGridImageCell(Context context, Template template) {
        super(context, template);
    }

    @Override
    public int getLayoutResourceId() {
        return (R.layout.gridcell_twoxgrid);
    }

    /**
     * Returns the first bucket whose threshold is above the scaled height; a height at or above
     * the 4x6 threshold gives 4.
     */
    @Override
    public int getCellSizeType(CellData data, boolean isLargeScreen) {
        int originWidth = data.imageWidth;
        int originHeight = data.imageHeight;

        int scaleWidth = (int) getContext().getResources().getDimension(R.dimen.cell_width_middle);
        int scaleHeight;
        int ret = 1;

        // A width of zero or less cannot be scaled, so the method returns the default bucket 1
        // without reading any threshold.
        if (originWidth > 0) {
            // Integer division truncates the result: an 800 by 600 image with a 400 px middle
            // width gives 600 * 400 / 800 = 300.
            scaleHeight = originHeight * scaleWidth / originWidth;
        } else {
            return ret;
        }

        // Each test is a strict less-than, tried in ascending order, so a height exactly equal to
        // a threshold falls into the next bucket up.
        if (data.cropShape != 0 &&
                data.cropShape != 2) {
            if (scaleHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x3)) {
                ret = 0;
            } else if (scaleHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x4)) {
                ret = 1;
            } else if (scaleHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x5)) {
                ret = 2;
            } else if (scaleHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x6)) {
                ret = 3;
            } else {
                ret = 4;
            }
        } else {
            if (scaleHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x3)) {
                ret = 0;
            } else if (scaleHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x4)) {
                ret = 1;
            } else if (scaleHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x5)) {
                ret = 2;
            } else if (scaleHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x6)) {
                ret = 3;
            } else {
                ret = 4;
            }
        }

        return ret;
    }



    /**
     * The text height must be totalled before the image margins are built, because the image's
     * bottom margin includes it.
     */
    @Override
    public void bindView(View view, CellData data, boolean isLargeScreen) {
        super.bindView(view, data, isLargeScreen);

        Context activity = getContext();
        int cropShape = data.cropShape;
        // The view's tag must already hold a CellHolder, or this cast and the field accesses after
        // it fail.
        CellHolder holder = (CellHolder) view.getTag();

        holder.imageContainer.setVisibility(View.VISIBLE);
        holder.playView.setVisibility(View.GONE);

        int textHeight = 0;

        //Title text view setting.
        String title = TemplateUtils.getDisplayText(data);
        // With an empty display title, neither the title height nor the URL height is counted and
        // the subtitle visibility is left as it was. textHeight then stays 0, and the text band is
        // hidden further down.
        if (!TextUtils.isEmpty(title)) {
            textHeight += (int) activity.getResources().getDimension(R.dimen.gridcell_twoxgrid_extra_height_title);
            holder.titleView.setText(title);
            // The URL adds its extra height only when a title is also present, and it is shown
            // after TemplateUtils.parserUrl has processed it.
            if (!TextUtils.isEmpty(data.url)) {
                textHeight += (int) activity.getResources().getDimension(R.dimen.gridcell_twoxgrid_extra_height_url);
                String url = TemplateUtils.parserUrl(data.url);
                holder.subtitleView.setText(url);
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
        }

        //Image container margins setting according to the cell shape.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // For shapes other than 0 and 2, all four margins come from the rectangle dimensions, and
        // the bottom margin grows by textHeight so that the image ends above the text band.
        if (cropShape != 0 && cropShape != 2) {
            params.topMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_rectangle_image_magin_top);
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_rectangle_image_magin_right);
            params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_rectangle_image_magin_left);
            params.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_rectangle_image_magin_bottom) + textHeight;
        } else {
            // Size type 0 sets only a top margin and any other type sets only the side margins;
            // any margin not set stays at 0.
            if (data.mCellSizeType == 0) {
                params.topMargin = (int) activity.getResources().getDimension(R.dimen.twoxgrid_magin_top);
            } else {
                params.rightMargin = (int) activity.getResources().getDimension(R.dimen.twoxgrid_magin_right);
                params.leftMargin = (int) activity.getResources().getDimension(R.dimen.twoxgrid_magin_left);
            }
            // The bottom margin is 12 px plus textHeight, so a cell with a title only, whose title
            // height resolves to 40 px, gets 52.
            params.bottomMargin = (int) (12 + textHeight);
        }

        holder.imageContainer.setLayoutParams(params);

        //Set the visibility of Text container.
        if (textHeight == 0) {
            holder.textContainer.setVisibility(View.GONE);
        } else {
            // The band is textHeight plus 3 px tall and pinned to the bottom of the parent, which
            // puts it in the space left under the image.
            RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, textHeight + 3);
            paramsText.leftMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_twoxgrid_text_margin_left);
            paramsText.rightMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_twoxgrid_text_margin_right);
            paramsText.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_twoxgrid_text_margin_bottom);
            paramsText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            holder.textContainer.setLayoutParams(paramsText);
            holder.textContainer.setVisibility(View.VISIBLE);
        }

        //Setting the Scale type of the image view.
        if (holder.imageView != null) {
            // The same shape test sets the scaling: other shapes crop the image to fill the
            // container, and shapes 0 and 2 fit the whole image inside it.
            if (data.cropShape != 0 &&
                    data.cropShape != 2) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

        //Title view layout setting
        if (holder.titleView != null) {
            // The title params are rebuilt on every bind with zero vertical margins. The text size
            // is given in pixels because getDimension has already converted the dimension to
            // pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.topMargin = 0;
            layoutParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_text_margin_right);
            layoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_text_margin_left);
            layoutParams.bottomMargin = 0;
            holder.titleView.setLayoutParams(layoutParams);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.twoxgrid_text_size));
        }
    }

    @Override
    public CellHolder createCellHolder() {
        return new CellHolder();
    }
}
