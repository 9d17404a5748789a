/*
 * Binds a three-column web card by running ThreeXGridCell's full binding and then swapping in the
 * web backgrounds for the title, strip and badge.
 */
package com.samsung.android.app.pinboard.cell.threexgrid;

import android.content.Context;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellTemplate2;

public class ThreeXWebCell extends ThreeXGridCell {
    public ThreeXWebCell(Context context, CellTemplate2 cell) {
        super(context, cell);
    }

    @Override
    public void bindViews(View vh, CellData mItem, boolean updateImage) {
        // Must come before the background calls, which replace the drawables the parent just set;
        // the icon and item visibility lines restate the parent's values.
        super.bindViews(vh, mItem, updateImage);
        CellViewHolder holder = ((CellViewHolder) vh.getTag());
        final Context context = getContext();

        holder.iconView.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.titleText.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text_web));
        holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text_web));
        holder.badgeLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_web));
    }
}
