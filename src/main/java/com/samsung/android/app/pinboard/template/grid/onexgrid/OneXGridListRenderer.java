/*
 * Binds list cards directly on CellRenderer, with no image hook. bindViews lets CellRenderer bind,
 * then styles the title, image area and badge on the CellViewHolder held in the parent view's tag.
 * The layout matches OneXGridImageRenderer, except that the icon is hidden and the url line is
 * made visible but left without text or styling. OneXGridUrlRenderer runs this bindViews first and
 * then fills that line.
 */
package com.samsung.android.app.pinboard.template.grid.onexgrid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellRenderer;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;

import java.util.Locale;

/**
 * Provides the methods to interpret a CellData object
 * into a GridCell view according to the list layout
 * and display it that view to users.
 */
public class OneXGridListRenderer extends CellRenderer {

    public OneXGridListRenderer(Context context, CellTemplate2 cellTemplate) {
        super(context, cellTemplate);
    }

    @Override
    public int measureHeight(CellData cell, boolean measureOnly) {
        // Always returns 0.
        return 0;
    }

    @Override
    public void bindViews(View parentView, CellData cellData, boolean measureOnly) {
        super.bindViews(parentView, cellData, measureOnly);

        Context context = getContext();
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        String title = CardTextHelper.getDisplayTitle(cellData);

        // The tag must already be a CellViewHolder.
        CellViewHolder holder = (CellViewHolder)parentView.getTag();
        holder.contentLayout.setVisibility(View.VISIBLE);
        // The right padding reserves the image column as width plus text padding, so 100px and
        // 12px give 112px on the right and 12px elsewhere.
        holder.contentLayout.setPadding((int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_width)
                        + (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding));

        // Empty titles fall back to the detail-view title for grouped cells and to the
        // cropped-image string otherwise, so the title view is never blank.
        if (title == null || title.length() <= 0) {
            if (cellData.groupId != null && !cellData.groupId.isEmpty()) {
                title = context.getResources().getString(R.string.detailview_main_title);
            } else {
                title = context.getResources().getString(R.string.pop_up_select_type_cropped_image);
            }
        }
        holder.titleText.setText(title);
        holder.titleText.setContentDescription(title);
        HoverPopupWrapper2.create(getContext(), holder.titleText).setMultiSelectionEnabled(false);
        holder.titleText.setTextColor(getContext().getResources().getColor(R.color.list_type_title_color));
        holder.titleText.setGravity(Gravity.START);
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.list_type_onexgrid_title_text_size));

        Drawable titledrawable = context.getResources().getDrawable(R.drawable.drawing_card_cell_text);
        holder.titleText.setBackground(titledrawable);
        // The title wraps to at most two lines.
        holder.titleText.setMaxLines(2);
        holder.titleText.setVisibility(View.VISIBLE);
        // Made visible here with no text set; a subclass such as OneXGridUrlRenderer supplies the
        // text and style.
        holder.subText.setVisibility(View.VISIBLE);
        holder.itemLayout.setVisibility(View.VISIBLE);
        // A fixed-width, full-height image column aligned to the right edge, the same width the
        // text padding leaves free.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.
                listtype_onexgrid_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.itemLayout.setLayoutParams(rootParams);
        // No left padding; top, right and bottom use the image padding.
        holder.itemLayout.setPadding(0,
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_image_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_image_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_image_padding));
        holder.itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        holder.imageView.setContentDescription("\u00A0");
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Unlike in OneXGridImageRenderer, the icon stays hidden.
        holder.iconView.setVisibility(View.GONE);

        Drawable drawable = context.getResources().getDrawable(R.drawable.drawing_card_cell_other);
        holder.badgeLayout.setBackground(drawable);
    }

    @Override
    public int getViewType() {
        // Shares its layout id with the other renderers in this package.
        return R.layout.gridcell_onexgrid_type_list;
    }
}
