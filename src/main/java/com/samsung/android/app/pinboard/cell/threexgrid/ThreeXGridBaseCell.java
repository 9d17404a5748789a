/*
 * Sizes and binds an image card in the gridcell_threexgrid layout through ImageCardRenderer's
 * measureHeight and bindImage hooks. measureHeight scales the crop height to the cell's middle
 * width and buckets the result against resource thresholds, with a separate threshold set for crop
 * shapes 0 and 2. bindImage reads the display title. When there is one, it sizes a bottom-aligned
 * strip and sets the image's bottom margin and the icon's bottom padding to the strip height less
 * 20 px. Otherwise it resets both to zero.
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
import com.samsung.android.app.pinboard.template.base.ImageCardRenderer;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;

import java.util.Locale;

public class ThreeXGridBaseCell extends ImageCardRenderer {
    public ThreeXGridBaseCell(Context context, CellTemplate2 cell) {
        super(context, cell);
    }

    @Override
    public int getViewType() {
        return R.layout.gridcell_threexgrid;
    }

    @Override
    public int measureHeight(CellData data, boolean landscape) {
        int heightUnit = 0;
        int imageWidth = data.cropImageWidth;
        int imageHeight = data.cropImageHeight;
        if (imageWidth > 0) {
            int width = (int) getContext().getResources().getDimension(R.dimen.cell_width_middle);
            // Integer arithmetic gives the crop height scaled to the cell width, and the division
            // truncates. With a 300 px width and a 600x800 crop, ratioSize is 800 * 300 / 600 =
            // 400.
            int ratioSize = imageHeight * width / imageWidth;
            // Shapes 0 and 2 use the clip thresholds and top out at unit 3. Every other shape
            // value uses the rectangle thresholds, which add a fourth step and top out at 4.
            if (data.cropShape == 0 || data.cropShape == 2) {
                // Each test is strict, so a ratio exactly equal to a threshold moves past it to
                // the next branch.
                if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x3)) {
                    heightUnit = 0;
                } else if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x4)) {
                    heightUnit = 1;
                } else if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x5)) {
                    heightUnit = 2;
                } else {
                    heightUnit = 3;
                }
            } else {
                if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x3)) {
                    heightUnit = 0;
                } else if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x4)) {
                    heightUnit = 1;
                } else if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x5)) {
                    heightUnit = 2;
                } else if (ratioSize < (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x6)) {
                    heightUnit = 3;
                } else {
                    heightUnit = 4;
                }
            }
        } else {
            // A zero or negative crop width skips the ratio, which also avoids dividing by zero,
            // and defaults to unit 1.
            heightUnit = 1;
        }

        return heightUnit;
    }

    @Override
    public void bindImage(CellData mItem, CellViewState vh) {
        final Context context = getContext();
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        String mNoteString = CardTextHelper.getDisplayTitle(mItem);
        int extraTextHeight = 0;
        CellViewHolder holder = ((CellViewHolder) vh);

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
            holder.titleText.setTextColor(getContext().getResources().getColor(R.color.cell_title_color));
            holder.titleText.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text));


            RelativeLayout.LayoutParams imageLps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // With a 60 px strip the image's bottom margin is 40 px, and the icon padding below
            // uses the same value.
            LayoutParamsWrapper.setMargins(imageLps, 0, 0, 0, extraTextHeight - 20);
            holder.imageView.setLayoutParams(imageLps);

            holder.iconView.setPadding(0, 0, 0, extraTextHeight - 20);
        } else {
            // The no-title branch sets padding and margins to zero explicitly, so neither depends
            // on what an earlier bind left on this holder.
            holder.iconView.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams imageLps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            LayoutParamsWrapper.setMargins(imageLps, 0, 0, 0, 0);
            holder.imageView.setLayoutParams(imageLps);
        }

        if (extraTextHeight == 0) {
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            // The strip height here is exactly the title height, with no extra pixels added.
            RelativeLayout.LayoutParams contentLPs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, extraTextHeight);
            contentLPs.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.contentLayout.setLayoutParams(contentLPs);
            holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text));
            holder.contentLayout.setVisibility(View.VISIBLE);
        }

        holder.imageView.setContentDescription("\u00A0");
        // Shapes accepted by CardTextHelper.isSupportedType are cropped to fill the view; any
        // other shape is scaled to fit whole inside it.
        if (CardTextHelper.isSupportedType(mItem.cropShape)) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.badgeLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_other));
    }
}
