/*
 * List-layout styling for text-only cards. TextOnlyCardRenderer.bindViews merges cropText1 and
 * cropText2, points titleText at the layout's text view and then calls bindText. bindText shows a
 * one-line title with cropText2 below it, while the image column stays hidden. Both text views
 * announce the full merged text to accessibility services rather than what they display.
 */
package com.samsung.android.app.pinboard.template.grid.onexgrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;
import com.samsung.android.app.pinboard.template.base.TextOnlyCardRenderer;

import java.util.Locale;

/**
 * Provides the methods to interpret a CellData object
 * into a GridCell view and display it that view to users
 */
public class OneXGridTextOnlyRenderer extends TextOnlyCardRenderer {

    public OneXGridTextOnlyRenderer(Context context, CellTemplate2 cellTemplate) {
        super(context, cellTemplate);
    }

    @Override
    public int measureHeight(CellData cell, boolean measureOnly) {
        // Always returns 0.
        return 0;
    }

    @Override
    public int getViewType() {
        return R.layout.gridcell_onexgrid_type_list;
    }

    @Override
    public void bindText(String textMerge, CellViewState boundHolder, CellData cellData) {

        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        String title = CardTextHelper.getDisplayTitle(cellData);

        CellViewHolder holder = (CellViewHolder)boundHolder;

        Context context = getContext();
        holder.contentLayout.setVisibility(View.VISIBLE);
        // Equal padding on all sides: with the image column hidden, no right-side space is
        // reserved as it is in the image and list renderers.
        holder.contentLayout.setPadding((int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding));

        // Replaces the text-only background that TextOnlyCardRenderer.bindViews set just before.
        holder.contentLayout.setBackground(getContext().getResources().getDrawable(R.drawable.drawing_card_cell_other));


        // Same fallbacks as the other list renderers: grouped cells use the detail-view title, and
        // all others use the cropped-image string.
        if (title == null || title.length() <= 0) {
            if (cellData.groupId != null && !cellData.groupId.isEmpty()) {
                title = context.getResources().getString(R.string.detailview_main_title);
            } else {
                title = context.getResources().getString(R.string.pop_up_select_type_cropped_image);
            }
        }
        holder.titleText.setText(title);
        // The title is kept to one line and never wraps.
        holder.titleText.setSingleLine();
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.list_type_onexgrid_title_text_size));
        holder.titleText.setTextColor(getContext().getResources().getColor(R.color.list_type_title_color));
        holder.titleText.setGravity(Gravity.START);
        // Reads out the merged text, for example "A\n\nB", not just the title.
        holder.titleText.setContentDescription(textMerge);
        HoverPopupWrapper2.create(getContext(), holder.titleText).setMultiSelectionEnabled(false);
        // Only cropText2 is shown here; an empty value hides the view.
        if (!TextUtils.isEmpty(cellData.cropText2)) {
            holder.subText.setVisibility(View.VISIBLE);
            holder.subText.setText(cellData.cropText2);
        } else {
            holder.subText.setVisibility(View.GONE);
        }
        // One line fewer than the listtype_twoxgrid_text_max_line integer, so a value of 4 gives 3
        // lines.
        holder.subText.setMaxLines((int)getContext().getResources().getInteger(R.integer.listtype_twoxgrid_text_max_line) -1);
        holder.subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.list_type_onexgrid_textonly_size));
        holder.subText.setTextColor(getContext().getResources().getColor(R.color.list_type_text_only_color));
        holder.subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        holder.subText.setContentDescription(textMerge);
        HoverPopupWrapper2.create(getContext(), holder.subText).setMultiSelectionEnabled(false);
        // Hides the icon and the image column, for which the padding above reserves no space.
        holder.iconView.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);
        holder.badgeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.drawing_card_cell_other));
    }
}
