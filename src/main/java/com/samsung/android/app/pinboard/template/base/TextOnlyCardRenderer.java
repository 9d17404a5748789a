/*
 * Shared binding for text-only cards. After CellRenderer binds, bindViews merges the two crop
 * texts and points the holder's title at the layout's text view. It then hides the icon and image
 * area and passes the merged string and the holder to the subclass's bindText.
 */
package com.samsung.android.app.pinboard.template.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellRenderer;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellViewState;

public abstract class TextOnlyCardRenderer extends CellRenderer {
    public TextOnlyCardRenderer(Context context, CellTemplate2 cellTemplate) {
        super(context, cellTemplate);
    }

    @Override
    public void bindViews(View parentView, CellData cellData, boolean measureOnly) {

        super.bindViews(parentView, cellData, measureOnly);

        CellViewHolder holder = (CellViewHolder) parentView.getTag();
        // cropText1 is followed by a blank line: "A" and "B" give "A\n\nB", only "A" gives
        // "A\n\n", and both empty give an empty string, never null.
        StringBuilder merger = new StringBuilder();
        if (!TextUtils.isEmpty(cellData.cropText1)) {
            merger.append(cellData.cropText1).append("\n\n");
        }
        if (!TextUtils.isEmpty(cellData.cropText2)) {
            merger.append(cellData.cropText2);
        }
        // Replaces the holder's titleText with the view whose id is text, so bindText styles that
        // view.
        holder.titleText = (TextView)parentView.findViewById(R.id.text);
        holder.iconView.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);
        // A subclass may overwrite this background in bindText.
        holder.contentLayout.setBackgroundResource(R.drawable.textonly_bg);
        holder.contentLayout.setVisibility(View.VISIBLE);
        bindText(merger.toString(), holder, cellData);
    }

    public abstract void bindText(String text, CellViewState actionRegion, CellData cellData);
}
