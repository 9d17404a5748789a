/*
 * Lays out a picture cell of the three-column grid. getCellSizeType scales the image height to the
 * middle cell width and buckets it into size types 0 to 4. bindView later reads the stored
 * mCellSizeType together with the crop shape to place the image container, the title/URL text
 * strip and the image scale type. The strip height computed in bindView sets both the image
 * container's bottom margin and the strip's own height, so the two move together. Every size comes
 * from a dimension resource, cast to whole pixels.
 */
package com.samsung.android.app.pinboard.template.analogue.threegrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.TemplateCell;
import com.samsung.android.app.pinboard.template.common.TemplateUtils;

/**
 * Also the base of AnalogueThreexGridWebCell, which inherits this sizing and binding unchanged.
 */
public class AnalogueThreexGridImageCell extends TemplateCell {

    /**
     * @param template parant template
     */
    public AnalogueThreexGridImageCell(Context context, Template template) {
        super(context, template);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gridcell_threexgrid;
    }

    @Override
    public int getCellSizeType(final CellData cellData, final boolean isLargeScreen) {
        int width = cellData.imageWidth;
        int height = cellData.imageHeight;
        int maxwidth = (int) getContext().getResources().getDimension(R.dimen.cell_width_middle);
        int sizeType;

        // A width of 0 or less gives no usable aspect ratio, so the cell falls back to size type 1
        // and the division below is never reached with a zero width.
        if (width > 0) {
            // Scales the height to the middle cell width while keeping the aspect ratio;
            // multiplying before dividing keeps integer precision. For example, a 1000x1500 image
            // with a 300-pixel middle width gives 1500*300/1000 = 450.
            height = height * maxwidth / width;
            // Crop shapes 0 and 2 use the clip thresholds and every other shape uses the rectangle
            // thresholds. The first threshold the scaled height is strictly below decides the
            // type, so a height equal to a threshold moves up one type, and anything at or above
            // the 4x6 threshold becomes 4.
            if (cellData.cropShape == 0 || cellData.cropShape == 2) {
                if (height < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x3))
                    sizeType = 0;
                else if (height < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x4))
                    sizeType = 1;
                else if (height < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x5))
                    sizeType = 2;
                else if (height < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x6))
                    sizeType = 3;
                else
                    sizeType = 4;
            } else {
                if (height < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x3))
                    sizeType = 0;
                else if (height < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x4))
                    sizeType = 1;
                else if (height < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x5))
                    sizeType = 2;
                else if (height < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x6))
                    sizeType = 3;
                else
                    sizeType = 4;
            }

        } else {
            sizeType = 1;
        }

        return sizeType;
    }

    @Override
    public void bindView(View view, CellData data, boolean init) {
        // The superclass binding runs first, so the cell-specific visibility and layout settings
        // below are applied after it.
        super.bindView(view, data, init);

        Context context = getContext();
        // Requires the view's tag to hold the CellHolder for this cell.
        CellHolder holder = (CellHolder) view.getTag();
        int orientation = data.cropShape;

        // On every bind the image container is forced visible and the play view hidden.
        holder.imageContainer.setVisibility(View.VISIBLE);
        holder.playView.setVisibility(View.GONE);

        // padding accumulates the text strip height: the title height when there is display text,
        // plus the URL height when a URL is also present. With no display text it stays 0 and the
        // URL is not consulted at all.
        int padding = 0;
        String title = TemplateUtils.getDisplayText(data);
        if (title != null && title.length() > 0) {
            padding += (int) context.getResources().getDimension(R.dimen.gridcell_sixxgrid_extra_height_title);
            holder.titleView.setText(title);
            if (!TextUtils.isEmpty(data.url)) {
                padding += (int) context.getResources().getDimension(R.dimen.gridcell_sixxgrid_extra_height_url);
                String url = data.url;
                // Only the form returned by TemplateUtils.parserUrl is shown as the subtitle, not
                // the raw URL.
                url = TemplateUtils.parserUrl(url);
                holder.subtitleView.setText(url);
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Shapes 0 and 2 use only a top margin for size type 0 and side margins for any other
        // type, with a bottom margin of strip height plus 12 pixels. Other shapes use the
        // rectangle margins, with the strip height added to their bottom margin.
        if (orientation == 0 || orientation == 2) {
            if (data.mCellSizeType == 0) {
                params.topMargin = (int) context.getResources().getDimension(R.dimen.sixxgrid_magin_top);
            } else {
                params.rightMargin = (int) context.getResources().getDimension(R.dimen.sixxgrid_magin_right);
                params.leftMargin = (int) context.getResources().getDimension(R.dimen.sixxgrid_magin_left);
            }
            params.bottomMargin = padding + 12;
        } else {
            params.topMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_top);
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_right);
            params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_left);
            params.bottomMargin = (int) getContext().getResources()
                    .getDimension(R.dimen.sixxgrid_rectangle_image_magin_bottom) + padding;
        }
        holder.imageContainer.setLayoutParams(params);

        // With no text the strip is hidden; otherwise it is pinned to the parent bottom with
        // height padding + 3, e.g. a title-only cell with a 40-pixel title height gets a 43-pixel
        // strip.
        if (padding == 0) {
            holder.textContainer.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, padding + 3);
            params2.leftMargin = (int) getContext().getResources()
                    .getDimension(R.dimen.gridcell_sixxgrid_text_margin_left);
            params2.rightMargin = (int) getContext().getResources()
                    .getDimension(R.dimen.gridcell_sixxgrid_text_margin_right);
            params2.bottomMargin = (int) getContext().getResources()
                    .getDimension(R.dimen.gridcell_sixxgrid_text_margin_bottom);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.textContainer.setLayoutParams(params2);
            holder.textContainer.setVisibility(View.VISIBLE);
        }

        if (holder.imageView != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            // Shapes 0 and 2 fit the whole image inside the container; other shapes fill it and
            // crop the overflow.
            if (orientation == 0 || orientation == 2) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        if (holder.titleView != null) {
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.topMargin = 0;
            // Both side margins read sixxgrid_text_margin_left, so the title is inset by the same
            // amount on each side.
            params3.rightMargin = (int) getContext().getResources()
                    .getDimension(R.dimen.sixxgrid_text_margin_left);
            params3.leftMargin = (int) getContext().getResources()
                    .getDimension(R.dimen.sixxgrid_text_margin_left);
            params3.bottomMargin = 0;
            holder.titleView.setLayoutParams(params3);

            // COMPLEX_UNIT_PX is used because getDimension already returns pixels, so the size is
            // not scaled for density a second time.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.twoxgrid_text_size));
        }
    }

    @Override
    public CellHolder createCellHolder() {
        // A plain CellHolder is enough, since this cell reads only the holder's standard views.
        return new CellHolder();
    }
}
