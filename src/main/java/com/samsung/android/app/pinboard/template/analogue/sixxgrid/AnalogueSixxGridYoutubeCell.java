/*
 * Video-style cell for the six-grid template, built on YoutubeCellBase, and the parent of the
 * music and video cells. getCellSizeType turns the image height, scaled to one middle-cell width,
 * into a size class from 0 to 4. customizeTemplateView then sets the image and text areas of
 * gridcell_sixxgrid from the title, the URL, cropShape and cellData.mCellSizeType. The layout
 * rules follow AnalogueSixxGridImageCell.bindView, but the title is read straight from
 * cellData.title, and the play view and image container visibility are not changed here.
 */
package com.samsung.android.app.pinboard.template.analogue.sixxgrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.common.TemplateUtils;
import com.samsung.android.app.pinboard.template.common.YoutubeCellBase;

public class AnalogueSixxGridYoutubeCell extends YoutubeCellBase {
    public AnalogueSixxGridYoutubeCell(Context context, Template template) {
        super(context, template);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gridcell_sixxgrid;
    }

    @Override
    public int getCellSizeType(CellData cellData, boolean isMultipleWindowMode) {
        // A width that is zero or negative skips the scaling and returns the default class 1.
        int imgWidth = cellData.imageWidth;
        int imgHeight = cellData.imageHeight;
        int oneCellWidth = (int) getContext().getResources().getDimension(R.dimen.cell_width_middle);
        int cellSizeType = 1;
        if (imgWidth > 0) {
            // The height is rescaled to the middle cell width with integer division; for example,
            // a 1280x720 frame with a 300 px cell gives 720 * 300 / 1280 = 168 px.
            imgHeight = imgHeight * oneCellWidth / imgWidth;
            // For cropShape 0 or 2 the scaled height is compared with the dimensions named in this
            // branch, and other shapes use the rectangle_ set. The first cut-off the height falls
            // below sets the class, and 4 is returned once the last one is reached.
            if (cellData.cropShape == 0 || cellData.cropShape == 2) { // crop image
                if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x3)) {
                    cellSizeType = 0;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x4)) {
                    cellSizeType = 1;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x5)) {
                    cellSizeType = 2;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x6)) {
                    cellSizeType = 3;
                } else {
                    cellSizeType = 4;
                }
            } else {
                if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x3)) {
                    cellSizeType = 0;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x4)) {
                    cellSizeType = 1;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x5)) {
                    cellSizeType = 2;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x6)) {
                    cellSizeType = 3;
                } else {
                    cellSizeType = 4;
                }
            }
        }
        return cellSizeType;
    }

    @Override
    public void customizeTemplateView(CellData cellData, CellHolder holder) {
        int extraHeight = 0;
        // The strip height counts the title only when cellData.title is non-empty, and counts the
        // URL row only inside that case.
        if (!TextUtils.isEmpty(cellData.title)) {
            extraHeight += (int) getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_extra_height_title);
            holder.titleView.setText(cellData.title);
            if (!TextUtils.isEmpty(cellData.url)) {
                extraHeight += (int) getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_extra_height_url);
                String url = TemplateUtils.parserUrl(cellData.url);
                holder.subtitleView.setText(url);
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
        }

        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // cropShape 0 or 2 with size class 0 gets only the plain top margin, without the extra 6
        // px that the image cell adds. Other classes in that case get side margins instead.
        if (cellData.cropShape == 0 || cellData.cropShape == 2) {
            if (cellData.mCellSizeType == 0) {
                params.topMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_magin_top);
            } else {
                params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_magin_right);
                params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_magin_left);
            }
            // Keeps the text strip's height plus 12 px free below the image for the bottom-aligned
            // text container.
            params.bottomMargin = (extraHeight + 12);
        } else {
            params.topMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_top);
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_right);
            params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_left);
            params.bottomMargin = (extraHeight + (int) getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_bottom));
        }
        holder.imageContainer.setLayoutParams(params);

        // With no title the text container is hidden, and the image's bottom margin is only the
        // fixed part.
        if (extraHeight == 0) {
            holder.textContainer.setVisibility(View.GONE);
        } else {
            // The text container is 3 px taller than the reserved strip and is aligned to the
            // parent's bottom.
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, extraHeight + 3);
            params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_text_margin_left);
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_text_margin_right);
            params.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_text_margin_bottom);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.textContainer.setLayoutParams(params);
            holder.textContainer.setVisibility(View.VISIBLE);
        }

        // holder.imageView is used here without a null check, so the holder must already have
        // bound it.
        if (cellData.cropShape == 0 || cellData.cropShape == 2) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (holder.titleView != null) {
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            imageParams.topMargin = 0;
            imageParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_text_margin_right);
            imageParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_text_margin_left);
            imageParams.bottomMargin = 0;
            holder.titleView.setLayoutParams(imageParams);
            // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled
            // again.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.twoxgrid_text_size));
        }
    }
}
