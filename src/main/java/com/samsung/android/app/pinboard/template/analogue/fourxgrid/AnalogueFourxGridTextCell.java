/*
 * Text-only card for the four-grid layout: every such card takes size type 1, and
 * customizeTextView lets the text block fill the cell inside fixed margins and show the text
 * across several top-aligned lines.
 */
package com.samsung.android.app.pinboard.template.analogue.fourxgrid;

import android.content.Context;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.common.TextCellBase;

public class AnalogueFourxGridTextCell extends TextCellBase {
    public AnalogueFourxGridTextCell(Context context, Template template) {
        super(context, template);
    }

    public int getLayoutResourceId() {
        return R.layout.gridcell_fourxgrid;
    }

    public int getCellSizeType(CellData cellData, boolean isUsedSDcard) {
        // The size type ignores the text's length and the SD card flag.
        return 1;
    }

    public void customizeTextView(String displayText, CellHolder holder) {
        // Though named for the image container, these MATCH_PARENT params are applied to the text
        // container, spreading it over the cell inside the text-only margins.
        RelativeLayout.LayoutParams imageContainerLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        imageContainerLayoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_textonly_magin_top);
        imageContainerLayoutParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_textonly_magin_right);
        imageContainerLayoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_textonly_magin_left);
        imageContainerLayoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_textonly_magin_bottom);
        // 48 is Gravity.TOP, unlike the vertically centred gravity that TemplateCell.bindView
        // sets.
        holder.textContainer.setGravity(48);
        holder.textContainer.setLayoutParams(imageContainerLayoutParams);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        // Width is MATCH_PARENT and height WRAP_CONTENT; rule 20 is ALIGN_PARENT_START.
        titleLayoutParams.addRule(20);
        titleLayoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_textonly_textview_magin_top);
        titleLayoutParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_textonly_textview_magin_right);
        titleLayoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_textonly_textview_magin_left);
        titleLayoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.fourxgrid_textonly_textview_magin_bottom);
        holder.titleView.setLayoutParams(titleLayoutParams);
        // The line limit comes from an integer resource instead of the single line that
        // TemplateCell.bindView sets.
        holder.titleView.setMaxLines(getContext().getResources().getInteger(R.integer.twoxgrid_text_max_line));
        holder.titleView.setText(displayText);
    }
}
