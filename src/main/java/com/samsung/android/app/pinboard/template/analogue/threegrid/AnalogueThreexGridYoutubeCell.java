/*
 * Lays out YoutubeCellBase cells in the three-column grid and is the parent of the music and video
 * cells. getCellSizeType scales the thumbnail height to the middle cell width and buckets it into
 * size types 0 to 4. customizeTemplateView then uses the stored mCellSizeType and the crop shape
 * to place the image container, the title/URL strip beneath it and the image scale type. The strip
 * height computed there sets both the container's bottom margin and the strip's own height.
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
import com.samsung.android.app.pinboard.template.common.TemplateUtils;
import com.samsung.android.app.pinboard.template.common.YoutubeCellBase;

public class AnalogueThreexGridYoutubeCell extends YoutubeCellBase {

    /**
     * @param template parant template
     */
    public AnalogueThreexGridYoutubeCell(Context context, Template template) {
        super(context, template);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gridcell_threexgrid;
    }

    @Override
    public int getCellSizeType(final CellData cellData, boolean isLargeScreen) {
        int width =  cellData.imageWidth;
        int height = cellData.imageHeight;
        int maxwidth = (int)getContext().getResources().getDimension(R.dimen.cell_width_middle);
        int sizeType;

        // A width of 0 or less returns size type 1 without scaling, so the division never runs
        // with a zero width.
        if(width>0) {
            // Aspect-preserving scale to the middle width. For example, a 1280x720 thumbnail with
            // a 320-pixel middle width gives 720*320/1280 = 180, which is then run through the
            // threshold chain.
            height = height * maxwidth / width;
            // Shapes 0 and 2 use the clip thresholds and other shapes the rectangle ones. The
            // first threshold strictly above the height decides the type, so a height equal to a
            // threshold moves up one type, and anything from the 4x6 threshold upward is 4.
            if(cellData.cropShape == 0 || cellData.cropShape == 2) {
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
            }else {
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

        }else
            sizeType = 1;

        return sizeType;
    }

    @Override
    public void customizeTemplateView(CellData data, CellHolder holder) {
        // padding is the text strip height: the title height when data.title is non-empty, plus
        // the URL height if a URL exists too. This tests data.title directly rather than the
        // display text used by the image cell.
        int padding = 0;
        if(!TextUtils.isEmpty(data.title)) {
            padding += (int)getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_extra_height_title);

            holder.titleView.setText(data.title);
            if(!TextUtils.isEmpty(data.url)) {
                padding += (int)getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_extra_height_url);

                String url = data.url;
                // The subtitle shows the URL as returned by TemplateUtils.parserUrl, not the raw
                // value.
                url = TemplateUtils.parserUrl(url);
                holder.subtitleView.setText(url);
                holder.subtitleView.setVisibility(View.VISIBLE);
            }else
                holder.subtitleView.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Shapes 0 and 2 get a top margin for size type 0 and side margins otherwise, plus a
        // bottom margin of strip height plus 12 pixels. Other shapes get the rectangle margins,
        // with the strip height added at the bottom.
        if(data.cropShape == 0 || data.cropShape == 2){
            if(data.mCellSizeType == 0)
                params.topMargin = (int)getContext().getResources().getDimension(R.dimen.sixxgrid_magin_top);
            else {
                params.rightMargin = (int)getContext().getResources().getDimension(R.dimen.sixxgrid_magin_right);
                params.leftMargin = (int)getContext().getResources().getDimension(R.dimen.sixxgrid_magin_left);
            }
            params.bottomMargin = padding + 12;
        } else {
            params.topMargin = (int)getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_top);
            params.rightMargin = (int)getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_right);
            params.leftMargin = (int)getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_left);
            params.bottomMargin = (int)getContext().getResources().getDimension(R.dimen.sixxgrid_rectangle_image_magin_bottom) + padding;
        }
        holder.imageContainer.setLayoutParams(params);

        // No text hides the strip; otherwise it is pinned to the parent bottom with height padding
        // + 3, e.g. a 40-pixel title and a 30-pixel URL give padding 70 and a 73-pixel strip.
        if(padding == 0)
            holder.textContainer.setVisibility(View.GONE);
        else {
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (padding + 3));
            params2.leftMargin = (int)getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_text_margin_left);
            params2.rightMargin = (int)getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_text_margin_right);
            params2.bottomMargin = (int)getContext().getResources().getDimension(R.dimen.gridcell_sixxgrid_text_margin_bottom);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.textContainer.setLayoutParams(params2);
            holder.textContainer.setVisibility(View.VISIBLE);
        }

        // Shapes 0 and 2 show the whole thumbnail inside the container; other shapes fill it and
        // crop the overflow.
        if (data.cropShape == 0 || data.cropShape == 2) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if(holder.titleView != null) {
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.topMargin = 0;
            // Both side margins use sixxgrid_text_margin_left for an even inset. The text size is
            // set in pixels because getDimension already returns pixels.
            params3.rightMargin = (int) getContext().getResources()
                    .getDimension(R.dimen.sixxgrid_text_margin_left);
            params3.leftMargin = (int) getContext().getResources()
                    .getDimension(R.dimen.sixxgrid_text_margin_left);
            params3.bottomMargin = 0;
            holder.titleView.setLayoutParams(params3);

            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.twoxgrid_text_size));
        }
    }
}
