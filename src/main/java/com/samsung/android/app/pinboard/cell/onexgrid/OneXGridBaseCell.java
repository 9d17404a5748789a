/*
 * Sizes and binds an image card in the gridcell_onexgrid layout through the ImageCardRenderer
 * hooks measureHeight and bindImage. measureHeight picks a height unit of 0 or 1 from the crop
 * dimensions alone. bindImage reads the display title. When there is one, it fills titleText and
 * sizes a bottom-aligned contentLayout strip to the title height. That same height becomes the
 * icon's bottom padding, so the strip and the icon both depend on one computed value.
 */
package com.samsung.android.app.pinboard.cell.onexgrid;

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
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;

import java.util.Locale;

public class OneXGridBaseCell extends ImageCardRenderer {
    public OneXGridBaseCell(Context context, CellTemplate2 cell) {
        super(context, cell);
    }

    @Override
    public int measureHeight(CellData data, boolean landscape) {
        // getDimension returns pixels as a float, and the cast truncates them. If either crop side
        // is at or under this limit the unit is 0; only when both sides are larger is it 1. With a
        // limit of 300, a 400x200 crop yields 0 and a 400x500 crop yields 1.
        int maxCellSize = (int) getContext().getResources().getDimension(R.dimen.maxCellSize);
        return (data.cropImageWidth <= maxCellSize || data.cropImageHeight <= maxCellSize) ? 0 : 1;
    }

    @Override
    public int getViewType() {
        return R.layout.gridcell_onexgrid;
    }

    @Override
    public void bindImage(CellData mItem, CellViewState vh) {

        final Context context = getContext();
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        String mNoteString = CardTextHelper.getDisplayTitle(mItem);
        // Zero means there is no title strip; the visibility branch and the icon padding below
        // both read this value.
        int extraTextHeight = 0;

        CellViewHolder holder = ((CellViewHolder) vh);

        // A null or empty title skips this block entirely, so titleText is left as it already was
        // on this holder.
        if (mNoteString != null && mNoteString.length() > 0) {
            // The compound assignment narrows the float dimension to int, dropping any fraction.
            extraTextHeight += context.getResources().getDimension(R.dimen.gridcell_onexgrid_extra_height_title);
            holder.titleText.setText(mNoteString);
            holder.titleText.setContentDescription(mNoteString);
            HoverPopupWrapper2.create(getContext(), holder.titleText).setMultiSelectionEnabled(false);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.cell_title_color));
            holder.titleText.setPadding((int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_left),
                    (int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_top),
                    (int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_right),
                    0);
            holder.titleText.setGravity(Gravity.START);

            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.onexgrid_title_text_size));
            holder.titleText.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text));
        }
        if (extraTextHeight == 0) {
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            // The strip is 3 px taller than the title height, while the icon padding below uses
            // the height without those 3 px.
            RelativeLayout.LayoutParams contentLPs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    extraTextHeight + 3);//padding
            contentLPs.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.contentLayout.setLayoutParams(contentLPs);
            holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text));
            holder.contentLayout.setVisibility(View.VISIBLE);
        }

        holder.imageView.setContentDescription("\u00A0");
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Moves the icon's content up by the title height; with no title this sets the padding
        // back to 0.
        holder.iconView.setPadding(0, 0, 0, extraTextHeight);
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.badgeLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_other));
    }
}
