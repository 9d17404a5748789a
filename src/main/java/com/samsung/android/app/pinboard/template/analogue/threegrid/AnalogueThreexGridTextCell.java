/*
 * Lays out text-only cells of the three-column grid on top of TextCellBase. Every item gets size
 * type 1 whatever its data. customizeTextView makes the text container fill the cell within the
 * text-only margins and places the title inside it, with a capped line count.
 */
package com.samsung.android.app.pinboard.template.analogue.threegrid;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.common.TextCellBase;

public class AnalogueThreexGridTextCell extends TextCellBase {

    /**
     * @param template parant template
     */
    public AnalogueThreexGridTextCell(Context context, Template template) {
        super(context, template);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gridcell_threexgrid;
    }

    @Override
    public int getCellSizeType(CellData data, boolean init) {
        // Text has no image dimensions to measure, so the size type is fixed at 1, the same value
        // image cells fall back to when the width is unknown.
        return 1;
    }

    @Override
    public void customizeTextView(String text, CellHolder holder) {
        // Here the text container fills the cell minus the text-only margins and aligns its
        // content to the top, instead of being a bottom strip sized to the text.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.topMargin = (int) getContext().getResources()
                .getDimension(R.dimen.sixxgrid_textonly_magin_top);
        params2.rightMargin = (int) getContext().getResources()
                .getDimension(R.dimen.sixxgrid_textonly_magin_right);
        params2.leftMargin = (int) getContext().getResources()
                .getDimension(R.dimen.sixxgrid_textonly_magin_left);
        params2.bottomMargin = (int) getContext().getResources()
                .getDimension(R.dimen.sixxgrid_textonly_magin_bottom);
        holder.textContainer.setGravity(Gravity.TOP);
        holder.textContainer.setLayoutParams(params2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is anchored to the start edge with its own margins inside the container. Its
        // line count is limited by the onexgrid_text_max_line integer resource.
        params.addRule(RelativeLayout.ALIGN_PARENT_START);

        params.topMargin = (int) getContext().getResources()
                .getDimension(R.dimen.sixxgrid_textonly_textview_magin_top);
        params.rightMargin = (int) getContext().getResources()
                .getDimension(R.dimen.sixxgrid_textonly_textview_magin_right);
        params.leftMargin = (int) getContext().getResources()
                .getDimension(R.dimen.sixxgrid_textonly_textview_magin_left);
        params.bottomMargin = (int) getContext().getResources()
                .getDimension(R.dimen.sixxgrid_textonly_textview_magin_bottom);
        holder.titleView.setLayoutParams(params);
        holder.titleView.setMaxLines(getContext().getResources().getInteger(R.integer.onexgrid_text_max_line));
        holder.titleView.setText(text);
    }
}
