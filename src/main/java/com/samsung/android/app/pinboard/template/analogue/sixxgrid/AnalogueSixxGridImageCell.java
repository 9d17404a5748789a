/*
 * Lays out an image cell in the six-grid template, and AnalogueSixxGridWebCell reuses it
 * unchanged. getCellSizeType scales the image's height to the width of one middle cell and maps it
 * to a size class from 0 to 4. bindView then sizes the image and text areas of the shared
 * gridcell_sixxgrid layout from the display text, the URL, cropShape and cellData.mCellSizeType.
 * The view passed to bindView must already carry a CellHolder as its tag, and super.bindView runs
 * before any of the layout here is set.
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
import com.samsung.android.app.pinboard.template.TemplateCell;
import com.samsung.android.app.pinboard.template.common.TemplateUtils;

public class AnalogueSixxGridImageCell extends TemplateCell {
    public AnalogueSixxGridImageCell(Context context, Template template) {
        super(context, template);
    }

    @Override
    public int getCellSizeType(CellData cellData, boolean isMultipleWindowMode) {
        // With no positive image width the height is never scaled and the method returns the
        // default class 1, so a zero width cannot cause a divide by zero.
        int imgWidth = cellData.imageWidth;
        int imgHeight = cellData.imageHeight;
        int oneCellWidth = (int) getContext().getResources().getDimension(R.dimen.cell_width_middle);
        int cellSizeType = 1;
        if (imgWidth > 0) {
            // Scales the height by oneCellWidth / imgWidth, truncating toward zero; for example,
            // an 800x600 image with a 200 px middle cell gives 600 * 200 / 800 = 150 px.
            imgHeight = imgHeight * oneCellWidth / imgWidth;
            // cropShape 0 or 2 uses the clip_ cut-offs and any other value uses the rectangle_
            // cut-offs. Each cut-off is truncated to int, and the first one the scaled height
            // falls below sets the class, so a height at or above the 4x6 cut-off gives 4.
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
    public int getLayoutResourceId() {
        return R.layout.gridcell_sixxgrid;
    }

    @Override
    public void bindView(View view, CellData cellData, boolean isMultipleWindowMode) {
        super.bindView(view, cellData, isMultipleWindowMode);

        final Context context = getContext();
        final int cropShape = cellData.cropShape;
        final CellHolder holder = (CellHolder) view.getTag();
        // Always shows the image container and hides the play view, because this layout is shared
        // with the video-style cells that use the play view.
        holder.imageContainer.setVisibility(View.VISIBLE);
        holder.playView.setVisibility(View.GONE);

        // Accumulates the pixel height of the text strip: the title height when there is display
        // text, plus the URL height only when there is also a URL, so a URL without a title adds
        // nothing.
        int extraHeight = 0;
        String title = TemplateUtils.getDisplayText(cellData);
        if (!TextUtils.isEmpty(title)) {
            extraHeight += (int) context.getResources().getDimension(R.dimen.gridcell_sixxgrid_extra_height_title);
            holder.titleView.setText(title);
            if (!TextUtils.isEmpty(cellData.url)) {
                extraHeight += (int) context.getResources().getDimension(R.dimen.gridcell_sixxgrid_extra_height_url);
                String url = TemplateUtils.parserUrl(cellData.url);
                holder.subtitleView.setText(url);
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
        }

        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // cropShape 0 or 2 gets either a top margin (size class 0) or side margins (other
        // classes). Other shapes get the rectangle margins on all four sides.
        if (cropShape == 0 || cropShape == 2) {
            if (cellData.mCellSizeType == 0){
                params.topMargin = (int) context.getResources().getDimension(R.dimen.sixxgrid_magin_top) + 6;
            } else {
                params.rightMargin = (int) context.getResources().getDimension(R.dimen.sixxgrid_magin_right);
                params.leftMargin = (int) context.getResources().getDimension(R.dimen.sixxgrid_magin_left);
            }
            // Reserves the text strip's height plus a fixed 12 px below the image, so the image
            // stops above the bottom-aligned text container.
            params.bottomMargin = (extraHeight + 12);
        } else {
            params.topMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_top);
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_right);
            params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_left);
            // With no title, extraHeight is 0 and the bottom margin is only the rectangle
            // dimension.
            params.bottomMargin = (extraHeight + (int) getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_bottom));
        }
        holder.imageContainer.setLayoutParams(params);

        // An empty text strip hides the text container entirely, instead of leaving a zero-height
        // box.
        if (extraHeight == 0) {
            holder.textContainer.setVisibility(View.GONE);
        } else {
            // The text container is 3 px taller than the strip that was reserved, and it is pinned
            // to the parent's bottom, so it sits inside the space kept by the image's bottom
            // margin.
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, extraHeight + 3);
            params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_text_margin_left);
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_text_margin_right);
            params.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_text_margin_bottom);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.textContainer.setLayoutParams(params);
            holder.textContainer.setVisibility(View.VISIBLE);
        }

        if (holder.imageView != null) {
            // The same cropShape split chooses the scale: 0 or 2 fits the whole image inside the
            // container, and other shapes fill the container and crop the overflow.
            if (cropShape == 0 || cropShape == 2) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        if (holder.titleView != null) {
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            imageParams.topMargin = 0;
            imageParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_text_margin_right);
            imageParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_text_margin_left);
            imageParams.bottomMargin = 0;
            holder.titleView.setLayoutParams(imageParams);
            // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.twoxgrid_text_size));
        }
    }

    @Override
    public CellHolder createCellHolder() {
        return new CellHolder();
    }
}
