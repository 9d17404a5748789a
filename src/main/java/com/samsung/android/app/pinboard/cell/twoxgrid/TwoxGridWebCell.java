/*
 * Web card variant of TwoxGridImageCell: it runs the full image-cell binding, then swaps the
 * title, strip and badge backgrounds for web-specific drawables.
 */
package com.samsung.android.app.pinboard.cell.twoxgrid;

import android.content.Context;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewHolder;

public class TwoxGridWebCell extends TwoxGridImageCell {

    public TwoxGridWebCell(Context context, CellTemplate2 template) {
        super(context, template);
    }


    /**
     * super.bindViews must run first, or its background calls would replace these. The title
     * background changes even when the strip is hidden for lack of a title.
     */
    @Override
    public void bindViews(View view, CellData data, boolean isContainedCollection) {

        super.bindViews(view, data, isContainedCollection);
        CellViewHolder holder = (CellViewHolder) view.getTag();
        Context context = getContext();

            holder.iconView.setVisibility(View.GONE);

            holder.itemLayout.setVisibility(View.VISIBLE);

            holder.titleText.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text_web));
            holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text_web));
            holder.badgeLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_web));
    }
}
