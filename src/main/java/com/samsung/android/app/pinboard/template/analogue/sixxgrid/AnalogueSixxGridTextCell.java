/*
 * Text-only cell for the six-grid template. It always reports size class 2 and reuses the
 * gridcell_sixxgrid layout. customizeTextView fills the cell with the text container, inside fixed
 * text-only margins, and places the title at its top start with at most ten lines.
 */
package com.samsung.android.app.pinboard.template.analogue.sixxgrid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.common.TextCellBase;

public class AnalogueSixxGridTextCell extends TextCellBase {

    public AnalogueSixxGridTextCell(Context context, Template template) {
        super(context, template);
    }

    @Override
    public int getCellSizeType(CellData cellData, boolean isMultipleWindowMode) {
        // The class is fixed, so neither the text length nor the multi-window flag changes the
        // cell's height class.
        return 2;
    }

    @Override
    public int getLayoutResourceId(){
        return R.layout.gridcell_sixxgrid;
    }

    @Override
    public void customizeTextView(String text, CellHolder holder) {
        // The text container matches the parent on both axes, so only the four textonly margins
        // limit its size.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_textonly_magin_top);
        params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_textonly_magin_right);
        params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_textonly_magin_left);
        params.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_textonly_magin_bottom);
        holder.textContainer.setLayoutParams(params);
        // Top gravity makes short text start at the top edge of the container, not at its centre.
        holder.textContainer.setGravity(Gravity.TOP);
        holder.textContainer.setVisibility(View.VISIBLE);

        // The title wraps its content height and is aligned to the start edge, so in right-to-left
        // layouts it follows the reading direction.
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.topMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_textonly_textview_magin_top);
        params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_textonly_textview_magin_right);
        params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_textonly_textview_magin_left);
        params.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.sixxgrid_textonly_textview_magin_bottom);
        holder.titleView.setLayoutParams(params);
        // Caps the title at ten lines of height, whatever length of text is set.
        holder.titleView.setMaxLines(10);
        holder.titleView.setText(text);
    }
}
