/*
 * Lays out an image card in the four-grid layout: getCellSizeType turns the image's proportions
 * into a size type from 1 to 4, and bindView places the image with an optional title and URL block
 * below it. Crop shapes 0 and 2 get the clip thresholds, fitted scaling and a smaller fixed
 * margin. Other shapes get the rectangle thresholds and margins, with centred cropping. The Web
 * cell reuses this class unchanged.
 */
package com.samsung.android.app.pinboard.template.analogue.fourxgrid;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.TemplateCell;
import com.samsung.android.app.pinboard.template.common.TemplateUtils;

public class AnalogueFourxGridImageCell extends TemplateCell {
    public AnalogueFourxGridImageCell(Context context, Template tempate) {
        super(context, tempate);
    }

    public int getLayoutResourceId() {
        return R.layout.gridcell_fourxgrid;
    }

    public int getCellSizeType(CellData cellData, boolean isUsedSDcard) {
        int imgWidth = cellData.imageWidth;
        int imgHeight = cellData.imageHeight;
        int oneCellWidth = (int) getContext().getResources().getDimension(R.dimen.cell_width_middle);
        int calculatedImgHeight = 0;
        int cellSizeType = 1;
        // A width of 0 or less skips the math and keeps type 1, which also avoids a division by
        // zero.
        if (imgWidth > 0) {
            // Scales the height to one middle cell width with integer division: a width of 200 and
            // an image of 400 by 800 give 200 * 800 / 400 = 400.
            calculatedImgHeight = (oneCellWidth * imgHeight) / imgWidth;
            if (cellData.cropShape == 0 || cellData.cropShape == 2) {
                // Thresholds rise from 4x3 to 4x6: below the 4x4 mark the type is 1, then 2 and 3,
                // and 4 at or above 4x6. If 4x4 were 300 and 4x5 were 450, the 400 above would
                // give type 2.
                if (calculatedImgHeight < ((int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x3))) {
                    cellSizeType = 1;
                } else if (calculatedImgHeight < ((int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x4))) {
                    cellSizeType = 1;
                } else if (calculatedImgHeight < ((int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x5))) {
                    cellSizeType = 2;
                } else if (calculatedImgHeight < ((int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x6))) {
                    cellSizeType = 3;
                } else {
                    cellSizeType = 4;
                }
            } else if (calculatedImgHeight < ((int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x3))) {
                cellSizeType = 1;
            } else if (calculatedImgHeight < ((int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x4))) {
                cellSizeType = 1;
            } else if (calculatedImgHeight < ((int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x5))) {
                cellSizeType = 2;
            } else if (calculatedImgHeight < ((int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x6))) {
                cellSizeType = 3;
            } else {
                cellSizeType = 4;
            }
        }
        return cellSizeType;
    }

    public void bindView(View view, CellData cellData, boolean isUsedSDcard) {
        int titleHeight;
        RelativeLayout.LayoutParams layoutParams;
        super.bindView(view, cellData, isUsedSDcard);
        Context context = getContext();
        CellHolder holder = (CellHolder) view.getTag();
        titleHeight = 0;
        int shapeType = cellData.cropShape;
        // 0 and 8 are View.VISIBLE and View.GONE; the play icon is always hidden for this cell.
        holder.imageContainer.setVisibility(0);
        holder.playView.setVisibility(8);
        String title = TemplateUtils.getDisplayText(cellData);
        // titleHeight stays 0 when there is no display text, which hides the text block further
        // down and leaves the subtitle's visibility as it was.
        if (title != null && title.length() > 0) {
            titleHeight = 0 + ((int) context.getResources().getDimension(R.dimen.gridcell_fourxgrid_extra_height_title));
            holder.titleView.setText(title);
            if (!TextUtils.isEmpty(cellData.url)) {
                // A URL adds a second row: with a 40 title row and a 30 URL row, titleHeight is
                // 70.
                titleHeight += (int) context.getResources().getDimension(R.dimen.gridcell_fourxgrid_extra_height_url);
                holder.subtitleView.setText(TemplateUtils.parserUrl(cellData.url));
                holder.subtitleView.setVisibility(0);
            } else {
                holder.subtitleView.setVisibility(8);
            }
        }
        // -1 is MATCH_PARENT; the margins below shrink the image area, and the bottom margin
        // reserves room for the text block.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -1);
        if (shapeType == 0 || shapeType == 2) {
            // A size type of 0 gets only a top margin; other types get side margins instead.
            if (cellData.mCellSizeType == 0) {
                layoutParams2.topMargin = (int) context.getResources().getDimension(R.dimen.fourxgrid_magin_top);
            } else {
                layoutParams2.rightMargin = (int) context.getResources().getDimension(R.dimen.fourxgrid_magin_right);
                layoutParams2.leftMargin = (int) context.getResources().getDimension(R.dimen.fourxgrid_magin_left);
            }
            // 12 pixels are added to the text height, so with a titleHeight of 70 the image stops
            // 82 pixels above the bottom.
            layoutParams2.bottomMargin = titleHeight + 12;
        } else {
            layoutParams2.topMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_rectangle_image_magin_top);
            layoutParams2.rightMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_rectangle_image_magin_right);
            layoutParams2.leftMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_rectangle_image_magin_left);
            layoutParams2.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_rectangle_image_magin_bottom) + titleHeight;
        }
        holder.imageContainer.setLayoutParams(layoutParams2);
        // No text means no block. Otherwise the block is 3 pixels taller than titleHeight, and
        // rule 12, ALIGN_PARENT_BOTTOM, pins it to the cell's bottom edge.
        if (titleHeight == 0) {
            holder.textContainer.setVisibility(8);
        } else {
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-1, titleHeight + 3);
            layoutParams3.leftMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_fourxgrid_text_margin_left);
            layoutParams3.rightMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_fourxgrid_text_margin_right);
            layoutParams3.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_fourxgrid_text_margin_bottom);
            layoutParams3.addRule(12);
            holder.textContainer.setLayoutParams(layoutParams3);
            holder.textContainer.setVisibility(0);
        }
        if (holder.imageView != null) {
            holder.imageView.setVisibility(0);
            // Fitted shapes show the whole image inside the margins; other shapes fill the area
            // and crop the overflow.
            if (shapeType == 0 || shapeType == 2) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        if (holder.titleView != null) {
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_text_margin_right);
            layoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_text_margin_left);
            layoutParams.bottomMargin = 0;
            holder.titleView.setLayoutParams(layoutParams);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels.
            holder.titleView.setTextSize(0, getContext().getResources().getDimension(R.dimen.twoxgrid_text_size));
        }
    }

    public CellHolder createCellHolder() {
        return new CellHolder();
    }
}
