/*
 * Sizes and lays out a two-column grid cell for YouTube media, with an optional title and URL
 * under the picture. getCellSizeType matches the image cell: the stored height is scaled to the
 * middle cell width and placed in a bucket from 0 to 4, using the rectangle or clip thresholds
 * chosen by the crop shape. customizeTemplateView works on a holder it is given. It totals the
 * text height first, then sets image margins that leave that height free, a text band pinned to
 * the bottom, the scaling, and the title styling. The music and video cells inherit all of this.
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
import com.samsung.android.app.pinboard.template.common.TemplateUtils;
import com.samsung.android.app.pinboard.template.common.YoutubeCellBase;

/**
 * It implements the functions of the cell according to the formating and shape of the Youtube Video and size of the cell.
 *
 *
 * This is to Display an Youtube Video and a Text on the Grid Cell.
 */

public class AnalogueTwoxGridYoutubeCell extends YoutubeCellBase {


    public AnalogueTwoxGridYoutubeCell(Context context, Template template) {
        super(context, template);
    }

    /**
     * Uses the same gridcell_twoxgrid layout as the image and text cells of this grid.
     */
    @Override
    public int getLayoutResourceId() {
        return (R.layout.gridcell_twoxgrid);
    }

    /**
     * Returns 1 when the stored width is not positive; otherwise the proportionally scaled height
     * is truncated and checked against the thresholds in ascending order.
     */
    @Override
    public int getCellSizeType(CellData data, boolean isLargeScreen) {
        int originWidth = data.imageWidth;
        int originHeight = data.imageHeight;

        int scaleWidth = (int) getContext().getResources().getDimension(R.dimen.cell_width_middle);
        int scaleHeight;
        int ret = 1;

        if (originWidth > 0) {
            // A 1280 by 720 thumbnail with a 400 px middle width scales to 720 * 400 / 1280 = 225.
            // That value then falls in the first bucket whose threshold is above 225.
            scaleHeight = originHeight * scaleWidth / originWidth;
        } else {
            return ret;
        }

        // Each test is a strict less-than, so a height equal to a threshold moves up a bucket;
        // crop shapes 0 and 2 use the clip thresholds instead.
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
     * Unlike the image cell, this method reads data.title directly rather than a derived display
     * text, and it leaves the visibility of the image container and the play view as the holder
     * already has it.
     */
    @Override
    public void customizeTemplateView(CellData data, CellHolder holder) {
        int cropShape = data.cropShape;
        int textHeight = 0;

        //Title text view setting.
        if (!TextUtils.isEmpty(data.title)) {
            // The title height is counted only for a non-empty title, and the URL height only
            // inside that case; with no title, the subtitle's visibility is left as it was.
            textHeight += (int) getContext().getResources().getDimension(R.dimen.gridcell_twoxgrid_extra_height_title);
            holder.titleView.setText(data.title);
            if (!TextUtils.isEmpty(data.url)) {
                textHeight += (int) getContext().getResources().getDimension(R.dimen.gridcell_twoxgrid_extra_height_url);
                String url = TemplateUtils.parserUrl(data.url);
                holder.subtitleView.setText(url);
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
        }

        //Image container margins setting according to the cell shape.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Shapes other than 0 and 2 take all four rectangle margins, and the bottom one grows by
        // textHeight so that the picture stops above the text band.
        if (cropShape != 0 && cropShape != 2) {
            params.topMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_rectangle_image_magin_top);
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_rectangle_image_magin_right);
            params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_rectangle_image_magin_left);
            params.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_rectangle_image_magin_bottom) + textHeight;
        } else {
            // For shapes 0 and 2, size type 0 sets only a top margin and any other type sets only
            // the side margins, leaving the rest at 0; the bottom margin is 12 px plus textHeight.
            if (data.mCellSizeType == 0) {
                params.topMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_magin_top);
            } else {
                params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_magin_right);
                params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_magin_left);
            }
            params.bottomMargin = 12 + textHeight;
        }

        holder.imageContainer.setLayoutParams(params);

        //Set the visibility of Text container.
        if (textHeight == 0) {
            // With textHeight at 0, no space was left under the picture, so the text band is
            // hidden.
            holder.textContainer.setVisibility(View.GONE);
        } else {
            // The band is textHeight plus 3 px tall and pinned to the bottom. For example, title
            // and URL heights of 40 and 30 px give a 73 px band, and shapes 0 and 2 then get a
            // bottom margin of 12 + 70 = 82 px.
            RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, textHeight + 3);
            paramsText.leftMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_twoxgrid_text_margin_left);
            paramsText.rightMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_twoxgrid_text_margin_right);
            paramsText.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_twoxgrid_text_margin_bottom);
            paramsText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            holder.textContainer.setLayoutParams(paramsText);
            holder.textContainer.setVisibility(View.VISIBLE);
        }

        //Setting the Scale type of the image view.
        if (cropShape != 0 &&
                cropShape != 2) {
            // Other shapes crop the picture to fill the container, and shapes 0 and 2 fit the
            // whole picture inside it.
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        //Title view layout setting
        if (holder.titleView != null) {
            // The title params are rebuilt on every call with zero vertical margins, and the text
            // size is given in pixels because getDimension has already converted the dimension to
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
}
