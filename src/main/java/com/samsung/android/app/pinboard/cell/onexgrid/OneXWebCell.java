/*
 * Binds a web card by running OneXGridCell's full binding and then replacing the title, strip and
 * badge backgrounds with the web variants.
 */
package com.samsung.android.app.pinboard.cell.onexgrid;

import android.content.Context;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellTemplate2;

public class OneXWebCell extends OneXGridCell {
    public OneXWebCell(Context context, CellTemplate2 cell) {
        super(context, cell);
    }

    @Override
    public void bindViews(View vh, CellData mItem, boolean updateImage) {
        // Must run before the background calls below, which work by overwriting the drawables the
        // parent just set; the visibility calls repeat what the parent already did.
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
