/*
 * Lays out a one-column cell for items handled by YoutubeCellBase, with the image filling the cell
 * and an optional title and host strip pinned to the bottom. getCellSizeType uses the same rule as
 * the one-column image cell. customizeTemplateView sets the title and subtitle, then sizes the
 * image container and the strip from the accumulated text height.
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
import com.samsung.android.app.pinboard.template.common.TemplateUtils;
import com.samsung.android.app.pinboard.template.common.YoutubeCellBase;
import com.samsung.android.app.pinboard.util.FontUtil;

public class AnalogueOnexGridYoutubeCell extends YoutubeCellBase {

    public AnalogueOnexGridYoutubeCell(Context ctx, Template template) {
        super(ctx, template);
    }

    @Override
    public int getCellSizeType(CellData item, boolean isTablet) {
        int maxSize = (int) getContext().getResources().getDimension(R.dimen.maxCellSize);
        int mCellSize;

        // Returns 1 only when both image dimensions exceed maxCellSize; any item with a zero or
        // small side gets 0.
        if (item.imageWidth >maxSize && item.imageHeight > maxSize) {
            mCellSize = 1;
        }else{
            mCellSize = 0;
        }
        return mCellSize;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gridcell_onexgrid;
    }

    @Override
    public void customizeTemplateView(CellData mItem, CellHolder holder) {
        int extraHeight = 0 ;

        // Only the item's raw title counts here, not the display text the image cell uses; an
        // empty title leaves the strip hidden even when a URL exists.
        if (!TextUtils.isEmpty(mItem.title)) {
            extraHeight += (int) getContext().getResources().getDimension(R.dimen.gridcell_onexgrid_extra_height_title);
            holder.titleView.setText(mItem.title);
            // The title uses the FontUtil.SamsungSansMedium typeface; the one-column image cell
            // sets no typeface in its own binding.
            holder.titleView.setTypeface(FontUtil.SamsungSansMedium);
            if(!TextUtils.isEmpty(mItem.url)){
                extraHeight += (int)getContext().getResources().getDimension(R.dimen.gridcell_onexgrid_extra_height_url);
                String host_url = TemplateUtils.parserUrl(mItem.url) ;
                holder.subtitleView.setText(host_url);
                holder.subtitleView.setVisibility( View.VISIBLE );
            } else {
                holder.subtitleView.setVisibility( View.GONE );
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // No fixed offset is added, unlike in the four-across cell, so the image ends exactly
        // where the reserved strip space begins.
        lp.bottomMargin = extraHeight ;
        holder.imageContainer.setLayoutParams(lp);
        if ( extraHeight == 0    ){
            holder.textContainer.setVisibility( View.GONE );
        }else {
            // text container below the image
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, extraHeight+3 );
            lp.leftMargin = (int)getContext().getResources().getDimension(R.dimen.gridcell_onexgrid_text_margin_left);
            lp.rightMargin = (int)getContext().getResources().getDimension(R.dimen.gridcell_onexgrid_text_margin_right);
            lp.bottomMargin = (int)getContext().getResources().getDimension(R.dimen.gridcell_onexgrid_text_margin_bottom);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.textContainer.setLayoutParams(lp);
            holder.textContainer.setVisibility( View.VISIBLE );
        }
        // for title view
        if (holder.titleView != null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin =0;
            // Left and right both use twoxgrid_text_margin_left, which gives a symmetric inset.
            lp.rightMargin = (int)getContext().getResources().getDimension(R.dimen.twoxgrid_text_margin_left);
            lp.leftMargin = (int)getContext().getResources().getDimension(R.dimen.twoxgrid_text_margin_left);
            lp.bottomMargin =0;
            holder.titleView.setLayoutParams(lp);

            // Text size is set in pixels from the text_size dimension, which getDimension has
            // already converted for the screen density.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_size));
        }
    }
}
