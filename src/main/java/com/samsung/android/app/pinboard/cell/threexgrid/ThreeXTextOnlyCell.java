/*
 * Sizes and binds a text-only card in gridcell_threexgrid through TextOnlyCardRenderer. Every note
 * measures as one height unit regardless of its length. bindText lays a full-size panel with
 * margins over the cell and places a multi-line, start-aligned titleText in it, with the text also
 * used as the accessibility description.
 */
package com.samsung.android.app.pinboard.cell.threexgrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.base.TextOnlyCardRenderer;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;

import java.util.Locale;

public class ThreeXTextOnlyCell extends TextOnlyCardRenderer {
    public ThreeXTextOnlyCell(Context context, CellTemplate2 cell) {
        super(context, cell);
    }

    @Override
    public int getViewType() {
        return R.layout.gridcell_threexgrid;
    }

    @Override
    public int measureHeight(CellData data, boolean landscape) {
        // The height unit ignores both the data and the orientation, so even long notes get unit
        // 1.
        return 1;
    }

    @Override
    public void bindText(String text, CellViewState vh, CellData mItem) {
        CellViewHolder holder = ((CellViewHolder) vh);
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        RelativeLayout.LayoutParams textLPs = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The margins are pixel dimensions truncated to int, and the panel fills the cell except
        // for them.
        LayoutParamsWrapper.setMargins(textLPs,
                (int) getContext().getResources().getDimension(R.dimen.threexgrid_textonly_magin_left),
                (int) getContext().getResources().getDimension(R.dimen.threexgrid_textonly_magin_top),
                (int) getContext().getResources().getDimension(R.dimen.threexgrid_textonly_magin_right),
                (int) getContext().getResources().getDimension(R.dimen.threexgrid_textonly_magin_bottom));
        holder.contentLayout.setLayoutParams(textLPs);
        holder.contentLayout.setGravity(Gravity.TOP);
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.contentLayout.setBackground(getContext().getResources().getDrawable(R.drawable.drawing_card_cell_other));

        // Unlike in OneXTextOnlyCell, these wrap-content params are applied, so titleText spans
        // the width but takes only the height its lines need, aligned to the parent's start.
        RelativeLayout.LayoutParams LPs = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LPs.addRule(RelativeLayout.ALIGN_PARENT_START);
        holder.titleText.setLayoutParams(LPs);

        holder.titleText.setText(text);
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimension(R.dimen.threexgrid_textonly_size));
        holder.titleText.setTextColor(getContext().getResources().getColor(R.color.cell_title_color_textonly));
        // The text starts at the start edge and is centred vertically within titleText's own
        // bounds.
        holder.titleText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        holder.titleText.setContentDescription(text);
        holder.titleText.setSingleLine(false);
        // The line limit comes from the twoxgrid_text_max_line resource for every text, with no
        // length-based choice as in OneXTextOnlyCell.
        holder.titleText.setMaxLines(getContext().getResources().getInteger(R.integer.twoxgrid_text_max_line));
        HoverPopupWrapper2.create(getContext(), holder.titleText).setMultiSelectionEnabled(false);
        holder.titleText.setBackground(getContext().getResources().getDrawable(R.drawable.drawing_card_cell_other));
        // The icon is hidden, and the panel, title and badge share the drawing_card_cell_other
        // background.
        holder.iconView.setVisibility(View.GONE);
        holder.badgeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.drawing_card_cell_other));
    }
}
