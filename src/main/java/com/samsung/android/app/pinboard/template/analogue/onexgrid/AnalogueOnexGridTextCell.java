/*
 * Lays out a text-only one-column cell. getCellSizeType chooses a size class from the length of
 * the item's display text. customizeTextView fills the cell with a top-aligned text container and
 * sets the title's margins, size, line limit and text. Both methods compare against the same
 * cellSizeCheckCount threshold.
 */
package com.samsung.android.app.pinboard.template.analogue.onexgrid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.common.TemplateUtils;
import com.samsung.android.app.pinboard.template.common.TextCellBase;

//
//  TextOnly Onexgrid
//       ==> TextCellBase
//
public class AnalogueOnexGridTextCell extends TextCellBase {
    /**
     * Character-count threshold shared by every instance; because it is static and not final,
     * changing it affects all cells at once.
     */
    private static int cellSizeCheckCount = 51;
    public AnalogueOnexGridTextCell(Context ctx, Template template) {
        super(ctx, template);
    }

    @Override
    public int getCellSizeType(CellData item, boolean isTablet) {
        int sizeType;
        String mTitle = TemplateUtils.getDisplayText(item);
        // Text longer than 51 characters gets class 0; everything else gets 2, including null and
        // exactly 51 characters. A 60-character note gives 0.
        if (mTitle != null && mTitle.length() > cellSizeCheckCount)    {
            sizeType = 0;
        }else{
            sizeType = 2;
        }
        return sizeType;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gridcell_onexgrid;
    }

    @Override
    public void customizeTextView(String txt, CellHolder holder) {
        // txt must not be null here. Up to 51 characters takes 8 lines, matching class 2 in
        // getCellSizeType.
        if(txt.length() <= cellSizeCheckCount){
            holder.titleView.setMaxLines(8);
        }else{
            holder.titleView.setMaxLines(12);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_magin_top);
        lp.rightMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_magin_right);
        lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_magin_left);
        lp.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_magin_bottom);
        holder.textContainer.setLayoutParams(lp);
        // Gravity TOP keeps short text at the top of the container instead of centring it in the
        // full-cell area.
        holder.textContainer.setGravity(Gravity.TOP);
        holder.textContainer.setVisibility(View.VISIBLE);
    
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_START);
        lp.topMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_textview_magin_top);
        lp.rightMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_textview_magin_right);
        lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_textview_magin_left);
        lp.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_textview_magin_bottom);
        holder.titleView.setLayoutParams(lp);
        // The single-argument setTextSize takes scaled sp units, unlike the pixel sizes used by
        // the image and YouTube cells.
        holder.titleView.setTextSize(14);
        // The line limit the view ends up with is the twoxgrid_text_max_line integer resource,
        // because this call comes after the length-based one.
        holder.titleView.setMaxLines(getContext().getResources().getInteger(R.integer.twoxgrid_text_max_line));
        holder.titleView.setText(txt);
    }
}
