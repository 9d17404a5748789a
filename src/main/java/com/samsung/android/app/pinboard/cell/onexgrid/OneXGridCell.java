/*
 * Sizes and binds a one-column image card in gridcell_onexgrid through CellRenderer's bindViews
 * rather than an image-specific hook. bindViews runs the base binding first. It then takes the
 * CellViewHolder stored as the view's tag and lays a bottom-aligned title strip over the card when
 * a display title exists. measureHeight and the title styling match OneXGridBaseCell, but the icon
 * is hidden instead of padded. OneXWebCell builds on this class by restyling the result.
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
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellRenderer;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;

import java.util.Locale;

public class OneXGridCell extends CellRenderer {
    public OneXGridCell(Context context, CellTemplate2 cell) {
        super(context, cell);
    }

    @Override
    public int getViewType() {
        return R.layout.gridcell_onexgrid;
    }

    @Override
    public int measureHeight(CellData data, boolean landscape) {
        int maxCellSize = (int) getContext().getResources().getDimension(R.dimen.maxCellSize);
        // If either crop side is at or below the truncated maxCellSize dimension the unit is 0;
        // only when both sides exceed it is the unit 1.
        return (data.cropImageWidth <= maxCellSize || data.cropImageHeight <= maxCellSize) ? 0 : 1;
    }

    @Override
    public void bindViews(View vh, CellData mItem, boolean updateImage) {
        // Runs first so that the changes below override whatever the base binding set on the same
        // views.
        super.bindViews(vh, mItem, updateImage);
        final Context context = getContext();
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        String mNoteString = CardTextHelper.getDisplayTitle(mItem);
        int extraTextHeight = 0;
        // The holder comes from the view's tag, so the view passed in must carry a CellViewHolder
        // there.
        CellViewHolder holder = ((CellViewHolder) vh.getTag());

        if (mNoteString != null && mNoteString.length() > 0) {
            // The compound assignment truncates the float dimension to int.
            extraTextHeight += context.getResources().getDimension(R.dimen.gridcell_onexgrid_extra_height_title);
            holder.titleText.setText(mNoteString);
            holder.titleText.setContentDescription(mNoteString);
            HoverPopupWrapper2.create(getContext(), holder.titleText).setMultiSelectionEnabled(false);
            holder.titleText.setTextColor(getContext().getResources().getColor(R.color.cell_title_color));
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
            // Adds 3 px to the strip height only; with a 40 px title dimension the strip is 43 px
            // tall.
            extraTextHeight += 3;//padding
            RelativeLayout.LayoutParams contentLPs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, extraTextHeight);
            contentLPs.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.contentLayout.setLayoutParams(contentLPs);
            holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text));

            holder.contentLayout.setVisibility(View.VISIBLE);
        }

        holder.imageView.setContentDescription("\u00A0");
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The icon is hidden on every bind, whether or not there is a title.
        holder.iconView.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.badgeLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_other));
    }
}
