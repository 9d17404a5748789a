/*
 * Lays out a two-column grid cell that shows text only. getCellSizeType ignores the data and
 * always reports bucket 1. customizeTextView takes the text and the holder, stretches the text
 * container over the whole cell inside the textonly margins, and places the title view at its top
 * with a limited number of lines.
 */
package com.samsung.android.app.pinboard.template.analogue.twoxgrid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.common.TextCellBase;

/**
 *
 * This is to display the text on the Grid Cell.
 *
 *
 */

public class AnalogueTwoxGridTextCell extends TextCellBase {

    public AnalogueTwoxGridTextCell(Context context, Template template) {
        super(context, template);
    }

    /**
     * Shares the gridcell_twoxgrid layout with the image and YouTube cells of this grid.
     */
    @Override
    public int getLayoutResourceId() {
        return (R.layout.gridcell_twoxgrid);
    }

    /**
     * Every text cell gets the same bucket, 1, however long its content is.
     */
    @Override
    public int getCellSizeType(CellData data, boolean isLargeScreen) {
        return 1;
    }

    /**
     * Unlike the image cell's band pinned to the bottom, this container fills the parent, so the
     * text starts at the top of the cell, inside the textonly margins.
     */
    @Override
    public void customizeTextView(String text, CellHolder holder) {
        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsText.topMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_textonly_magin_top);
        paramsText.rightMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_textonly_magin_right);
        paramsText.leftMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_textonly_magin_left);
        paramsText.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_textonly_magin_bottom);
        holder.textContainer.setLayoutParams(paramsText);
        holder.textContainer.setGravity(Gravity.TOP);
        holder.textContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title margins use the onexgrid textonly dimensions as they stand, and the line limit
        // comes from the twoxgrid_text_max_line integer resource.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_textview_magin_top);
        layoutParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_textview_magin_right);
        layoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_textview_magin_left);
        layoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_textview_magin_bottom);
        holder.titleView.setLayoutParams(layoutParams);
        holder.titleView.setMaxLines(getContext().getResources().getInteger(R.integer.twoxgrid_text_max_line));
        // The one-argument setTextSize takes scaled pixels, so the size 14 follows the user's font
        // scale, unlike the pixel sizes the other cells set.
        holder.titleView.setTextSize(14);
        holder.titleView.setText(text);
    }
}
