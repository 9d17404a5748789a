/*
 * Lays out a one-column grid cell that shows an image with an optional text strip beneath it.
 * getCellSizeType picks one of two size classes from the image dimensions. bindView runs the base
 * binding first, then reads the CellHolder stored in the view's tag and adjusts visibility,
 * margins and text. The strip height is built up from whether a title and a URL are present, and
 * it drives both the image container's bottom margin and the strip's own height.
 */
package com.samsung.android.app.pinboard.template.analogue.onexgrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.TemplateCell;
import com.samsung.android.app.pinboard.template.common.TemplateUtils;

public class AnalogueOnexGridImageCell extends TemplateCell {

    public AnalogueOnexGridImageCell(Context ctx, Template template) {
        super(ctx, template);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gridcell_onexgrid;
    }

    @Override
    public int getCellSizeType(CellData item, boolean isTablet) {
        int maxSize = (int) getContext().getResources().getDimension(R.dimen.maxCellSize);
        int mCellSize;

        // Class 1 only when both width and height exceed maxCellSize; with a limit of 300, a
        // 400x200 image gives 0 because its height is too small.
        if (item.imageWidth > maxSize && item.imageHeight > maxSize) {
            mCellSize = 1;
        } else {
            mCellSize = 0;
        }
        return mCellSize;
    }

    @Override
    public void bindView(View view, CellData item, boolean isTablet) {
        super.bindView(view, item, isTablet);
        // Expects a CellHolder in the view's tag once super.bindView has run.
        CellHolder holder = (CellHolder) view.getTag();
        holder.imageContainer.setVisibility(View.VISIBLE);
        // The play indicator is always hidden for this cell, whatever the base binding set.
        holder.playView.setVisibility(View.GONE);

        int extraHeight = 0;

        // Text comes from TemplateUtils.getDisplayText rather than the raw title; a null or empty
        // result leaves extraHeight at 0 and hides the strip.
        String txt = TemplateUtils.getDisplayText(item);
        if ((txt != null) && (txt.length() > 0)) {
            extraHeight += (int) getContext().getResources().getDimension(R.dimen.gridcell_onexgrid_extra_height_title);
            holder.titleView.setText(txt);
            if (!TextUtils.isEmpty(item.url)) {
                extraHeight += (int) getContext().getResources().getDimension(R.dimen.gridcell_onexgrid_extra_height_url);
                String host_url = TemplateUtils.parserUrl(item.url);
                holder.subtitleView.setText(host_url);
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin reserves exactly the strip height under the image; with no text the
        // image fills the whole cell.
        lp.bottomMargin = extraHeight;
        holder.imageContainer.setLayoutParams(lp);

        if (extraHeight == 0) {
            holder.textContainer.setVisibility(View.GONE);
        } else {
            // text container below the image
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, extraHeight + 3);
            lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_onexgrid_text_margin_left);
            lp.rightMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_onexgrid_text_margin_right);
            lp.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.gridcell_onexgrid_text_margin_bottom);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.textContainer.setLayoutParams(lp);
            holder.textContainer.setVisibility(View.VISIBLE);
        }
        // set title view
        if (holder.titleView != null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 0;
            // Both side margins use the twoxgrid_text_margin_left dimension, so the title is inset
            // equally on each side.
            lp.rightMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_text_margin_left);
            lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.twoxgrid_text_margin_left);
            lp.bottomMargin = 0;
            holder.titleView.setLayoutParams(lp);

            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_size));
        }
    }

    @Override
    public CellHolder createCellHolder() {
        // Returns a new CellHolder on each call.
        return new CellHolder();
    }
}
