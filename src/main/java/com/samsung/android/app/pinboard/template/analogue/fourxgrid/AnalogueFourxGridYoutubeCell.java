/*
 * Lays out a cell in the four-across grid for items shown by YoutubeCellBase. getCellSizeType
 * turns the image's shape into a size class from 1 to 4. customizeTemplateView then sizes the
 * image area, the optional title and host strip under it, and the image scaling. Both methods
 * branch on cropShape the same way: any value other than 0 or 2 takes the rectangle path. Every
 * size is read from dimension resources on each call, so nothing is cached between cells.
 */
package com.samsung.android.app.pinboard.template.analogue.fourxgrid;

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

public class AnalogueFourxGridYoutubeCell extends YoutubeCellBase {

    public AnalogueFourxGridYoutubeCell(Context ctx, Template template) {
        super(ctx, template);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gridcell_fourxgrid;
    }

    @Override
    public int getCellSizeType(CellData item, boolean isTablet) {
        // Height is rescaled to the cell width before any comparison, so only the aspect ratio
        // matters: a 400x300 image with a 200 px cell width gives 300*200/400 = 150.
        int imgWidth = item.imageWidth;
        int imgHeight = item.imageHeight;
        int mCardWidth = (int) getContext().getResources().getDimension(R.dimen.cell_width_middle);
        // Stays 1 when imageWidth is 0 or negative, and that check also keeps the division below
        // from running with a zero divisor.
        int mCellSizeType = 1;
        if (imgWidth > 0) {
            imgHeight = imgHeight * mCardWidth / imgWidth;
            // Rectangle and clip shapes use separate threshold sets, each tested in ascending
            // order, so the first bound the scaled height falls under picks the class.
            if (item.cropShape != 0 && item.cropShape != 2) {//RECTANGLE
                // Heights under either the 4x3 or the 4x4 bound both give class 1; class 4 is any
                // height at or beyond the 4x6 bound.
                if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x3)) {
                    mCellSizeType = 1;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x4)) {
                    mCellSizeType = 1;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x5)) {
                    mCellSizeType = 2;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x6)) {
                    mCellSizeType = 3;
                } else {
                    mCellSizeType = 4;
                }
            } else {
                if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x3)) {
                    mCellSizeType = 1;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x4)) {
                    mCellSizeType = 1;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x5)) {
                    mCellSizeType = 2;
                } else if (imgHeight < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x6)) {
                    mCellSizeType = 3;
                } else {
                    mCellSizeType = 4;
                }
            }
        }
        return mCellSizeType;
    }

    @Override
    public void customizeTemplateView(CellData mItem, CellHolder holder) {
        // Sum of the strip heights needed under the image: the title height, plus the URL height
        // only when a title exists; 0 means no text strip at all.
        int extraHeight = 0;

        if (!TextUtils.isEmpty(mItem.title)) {
            extraHeight += (int) getContext().getResources().getDimension(R.dimen.gridcell_fourxgrid_extra_height_title);
            holder.titleView.setText(mItem.title);
            // When the title is empty this whole block is skipped, so the subtitle keeps whatever
            // visibility it already had.
            if (!TextUtils.isEmpty(mItem.url)) {
                extraHeight += (int) getContext().getResources().getDimension(R.dimen.gridcell_fourxgrid_extra_height_url);
                String host_url = TemplateUtils.parserUrl(mItem.url);
                holder.subtitleView.setText(host_url);
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Rectangle crops get margins on all four sides and leave room for the strip through the
        // bottom margin; other shapes get either a top margin or side margins, depending on the
        // item's stored mCellSizeType.
        if (mItem.cropShape != 0 && mItem.cropShape != 2) {
            lp.topMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_rectangle_image_magin_top);
            lp.rightMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_rectangle_image_magin_right);
            lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_rectangle_image_magin_left);
            lp.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_rectangle_image_magin_bottom) + extraHeight;
        } else {
            if (mItem.mCellSizeType == 0) {
                lp.topMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_magin_top);
            } else {
                lp.rightMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_magin_right);
                lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_magin_left);
            }
            // The 12 is added as raw pixels, not as a dimension resource, so it does not scale
            // with screen density.
            lp.bottomMargin = extraHeight + 12;
        }
        holder.imageContainer.setLayoutParams(lp);
        if (extraHeight == 0) {
            holder.textContainer.setVisibility(View.GONE);
        } else {
            // Strip height is extraHeight plus 3 px, pinned to the bottom of the parent
            // RelativeLayout.
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, extraHeight + 3);
            lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_fourxgrid_text_margin_left);
            lp.rightMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_fourxgrid_text_margin_right);
            lp.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_fourxgrid_text_margin_bottom);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.textContainer.setLayoutParams(lp);
            holder.textContainer.setVisibility(View.VISIBLE);
        }

        // Rectangle crops fill and trim the frame with CENTER_CROP; other shapes are scaled to fit
        // whole with FIT_CENTER.
        if (mItem.cropShape != 0 && mItem.cropShape != 2) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (holder.titleView != null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 0;
            lp.rightMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_text_margin_right);
            lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_text_margin_left);
            lp.bottomMargin = 0;
            holder.titleView.setLayoutParams(lp);

            // Size is given in raw pixels because getDimension has already applied the density
            // conversion, so it is not scaled twice.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.twoxgrid_text_size));
        }
    }
}
