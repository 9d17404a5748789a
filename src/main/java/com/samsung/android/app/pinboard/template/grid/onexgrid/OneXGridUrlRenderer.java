/*
 * Binds url cards: the list renderer's bindViews styles the card, then this fills its url line
 * with the host of cropText3 and applies url styling.
 */
package com.samsung.android.app.pinboard.template.grid.onexgrid;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;

public class OneXGridUrlRenderer extends OneXGridListRenderer {

    public OneXGridUrlRenderer(Context context, CellTemplate2 cellTemplate) {
        super(context, cellTemplate);
    }

    @Override
    public void bindViews(View parentView, CellData cellData, boolean measureOnly) {
        // Must run first so that the text and style set below win.
        super.bindViews(parentView, cellData, measureOnly);
        CellViewHolder holder = (CellViewHolder)parentView.getTag();
        String url = cellData.cropText3;
        holder.subText.setVisibility(View.VISIBLE);
        holder.subText.setText(CardTextHelper.extractHost(url));
        holder.subText.setGravity(Gravity.BOTTOM);
        holder.subText.setTextColor(getContext().getResources().getColor(R.color.list_type_url_color));
        holder.subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.list_type_onexgrid_url_text_size));
        HoverPopupWrapper2.create(getContext(), holder.subText).setMultiSelectionEnabled(false);
    }
}
