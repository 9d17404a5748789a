/*
 * Sizes and binds a three-column image card in gridcell_threexgrid through CellRenderer's
 * bindViews, and is the parent of ThreeXWebCell. measureHeight turns the crop's scaled height into
 * a unit from 0 to SIZE_3X3. bindViews runs the base binding and fetches the CellViewHolder from
 * the view tag. It then sets the title strip, image margins, badge accessibility text and scale
 * type from the display title and the crop shape.
 */
package com.samsung.android.app.pinboard.cell.threexgrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellRenderer;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;

import java.util.Locale;

public class ThreeXGridCell extends CellRenderer {
    /**
     * Height units returned by measureHeight; the shortest bucket is a bare 0 with no constant.
     */
    private static final int SIZE_3X1 = 1;
    private static final int SIZE_3X2 = 2;
    private static final int SIZE_3X3 = 3;

    public ThreeXGridCell(Context context, CellTemplate2 cell) {
        super(context, cell);
    }

    @Override
    public int getViewType() {
        return R.layout.gridcell_threexgrid;
    }

    @Override
    public int measureHeight(CellData data, boolean landscape) {
        int heightUnit = 0;
        int ratioSize;
        int imageWidth = data.cropImageWidth;
        int imageHeight = data.cropImageHeight;
        int width = (int) getContext().getResources().getDimension(R.dimen.cell_width_middle);
        if (imageWidth > 0) {
            // Scales the crop height to the cell's middle width in integer math: a 1000x500 crop
            // at a 250 px width gives 500 * 250 / 1000 = 125.
            ratioSize = imageHeight * width / imageWidth;
            // Crop shapes 0 and 2 are compared against the clip thresholds, all other shapes
            // against the rectangle ones, and each comparison is strict.
            if (data.cropShape == 0 || data.cropShape == 2) {
                if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x3)) {
                    heightUnit = 0;
                } else if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x4)) {
                    heightUnit = SIZE_3X1;
                } else if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x5)) {
                    heightUnit = SIZE_3X2;
                } else {
                    heightUnit = SIZE_3X3;
                }
            } else {
                // Unlike in ThreeXGridBaseCell, this rectangle branch has no 4x6 step, so any
                // ratio at or past the 4x5 threshold gives SIZE_3X3.
                if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x3)) {
                    heightUnit = 0;
                } else if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x4)) {
                    heightUnit = SIZE_3X1;
                } else if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x5)) {
                    heightUnit = SIZE_3X2;
                } else {
                    heightUnit = SIZE_3X3;
                }
            }
        } else {
            // Without a positive crop width there is no ratio to compute, so the cell defaults to
            // SIZE_3X1.
            heightUnit = SIZE_3X1;
        }
        return heightUnit;
    }

    @Override
    public void bindViews(View vh, CellData mItem, boolean updateImage) {

        // Runs first so that the layout and description changes below replace what the base
        // binding set.
        super.bindViews(vh, mItem, updateImage);
        final Context context = getContext();
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        String mNoteString = CardTextHelper.getDisplayTitle(mItem);
        int extraTextHeight = 0;
        CellViewHolder holder = ((CellViewHolder) vh.getTag());

        if (mNoteString != null && mNoteString.length() > 0) {
            // The compound assignment truncates the float dimension to int.
            extraTextHeight += context.getResources().getDimension(R.dimen.gridcell_threexgrid_extra_height_title);
            holder.titleText.setText(mNoteString);
            holder.titleText.setContentDescription(mNoteString);
            HoverPopupWrapper2.create(getContext(), holder.titleText).setMultiSelectionEnabled(false);
            holder.titleText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            holder.titleText.setPadding((int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_left),
                    (int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_top),
                    (int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_right),
                    0);

            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.threexgrid_title_text_size));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.cell_title_color));
            holder.titleText.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text));


            RelativeLayout.LayoutParams imageLps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Here the image's bottom margin is the strip height less 10 px, against 20 px in
            // ThreeXGridBaseCell; a 60 px strip gives a 50 px margin.
            LayoutParamsWrapper.setMargins(imageLps, 0, 0, 0, extraTextHeight - 10);
            holder.imageView.setLayoutParams(imageLps);
            // With a title, the badge's accessibility text is the title itself; without one it
            // falls back to a fixed string resource, so both branches give the badge a
            // description.
            holder.badgeLayout.setContentDescription(mNoteString);
        } else {
            RelativeLayout.LayoutParams imageLps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The no-title branch sets all margins to zero explicitly.
            LayoutParamsWrapper.setMargins(imageLps, 0, 0, 0, 0);
            holder.imageView.setLayoutParams(imageLps);

            holder.badgeLayout.setContentDescription(context.getResources().getString(R.string.pop_up_select_type_cropped_image));
        }

        if (extraTextHeight == 0) {
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            // The strip is exactly as tall as the title dimension and is pinned to the bottom of
            // the parent.
            RelativeLayout.LayoutParams contentLPs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, extraTextHeight);
            contentLPs.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.contentLayout.setLayoutParams(contentLPs);
            holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text));
            holder.contentLayout.setVisibility(View.VISIBLE);
        }

        holder.imageView.setContentDescription("\u00A0");
        // Supported crop shapes fill the view by cropping; any other shape is fitted whole.
        if (CardTextHelper.isSupportedType(mItem.cropShape)) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // The icon is hidden on every bind, so unlike ThreeXGridBaseCell no icon padding is set
        // here.
        holder.iconView.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.badgeLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_other));
    }

}
