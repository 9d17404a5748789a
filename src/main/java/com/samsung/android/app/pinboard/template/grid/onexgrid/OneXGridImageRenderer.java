/*
 * List-layout styling for image cards. ImageCardRenderer.bindViews fills the holder and then calls
 * bindImage. bindImage re-reads the title, gives it a fallback, restyles the title and url line,
 * and pins the image area to the right edge at a fixed width. The text area's right padding
 * reserves that same width, so text stops short of the image. Every dimension, color and drawable
 * is read from resources on each bind.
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
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;
import com.samsung.android.app.pinboard.template.base.ImageCardRenderer;

import java.util.Locale;

/**
 * Lays out image cards in the list layout: title on the left,
 * image on the right and a url line at the bottom.
 */
public class OneXGridImageRenderer extends ImageCardRenderer {
    public OneXGridImageRenderer(Context context, CellTemplate2 cellTemplate) {
        super(context, cellTemplate);
    }

    @Override
    public int measureHeight(CellData cell, boolean measureOnly) {
        // Always returns 0, whatever the cell.
        return 0;
    }

    @Override
    public int getViewType() {
        // OneXGridListRenderer and OneXGridTextOnlyRenderer return the same layout id, so all
        // three bind against one view structure.
        return R.layout.gridcell_onexgrid_type_list;
    }

    @Override
    public void bindImage(CellData cellData, CellViewState boundHolder) {
        Context context = getContext();
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        String title = CardTextHelper.getDisplayTitle(cellData);

        CellViewHolder holder = (CellViewHolder)boundHolder;
        holder.contentLayout.setVisibility(View.VISIBLE);
        // Right padding is the image width plus the text padding: a 100px width and 12px padding
        // give 112px on the right and 12px on the other sides. Each dimension is truncated to int
        // separately.
        holder.contentLayout.setPadding((int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_width)
                        + (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_textcontainer_padding));

        // A missing title never reaches the view: grouped cells get the detail-view title string,
        // and all other cells get the cropped-image string.
        if (title == null || title.length() <= 0) {
            if (cellData.groupId != null && !cellData.groupId.isEmpty()) {
                title = context.getResources().getString(R.string.detailview_main_title);
            } else {
                title = context.getResources().getString(R.string.pop_up_select_type_cropped_image);
            }
        }
        // Overwrites what ImageCardRenderer set, including the case where it left the title view
        // untouched.
        holder.titleText.setText(title);
        holder.titleText.setContentDescription(title);
        HoverPopupWrapper2.create(getContext(), holder.titleText).setMultiSelectionEnabled(false);
        holder.titleText.setTextColor(getContext().getResources().getColor(R.color.list_type_title_color));
        holder.titleText.setGravity(Gravity.START);
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.list_type_onexgrid_title_text_size));
        Drawable drawable = context.getResources().getDrawable(R.drawable.drawing_card_cell_text);
        holder.titleText.setBackground(drawable);
        holder.titleText.setMaxLines(2);
        holder.titleText.setVisibility(View.VISIBLE);
        holder.subText.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.VISIBLE);
        // The image area is listtype_onexgrid_width wide, full height and aligned right, matching
        // the space reserved in the text padding.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.
                listtype_onexgrid_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.itemLayout.setLayoutParams(rootParams);
        // No left padding, so the image sits against the gap reserved by the text area.
        holder.itemLayout.setPadding(0,
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_image_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_image_padding),
                (int)context.getResources().getDimension(R.dimen.listtype_onexgrid_image_padding));
        holder.itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        // A non-breaking space is given as the image's spoken description instead of leaving it
        // unset.
        holder.imageView.setContentDescription("\u00A0");
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.iconView.setVisibility(View.VISIBLE);
        Drawable bgdrawable = context.getResources().getDrawable(R.drawable.drawing_card_cell_other);
        holder.badgeLayout.setBackground(bgdrawable);
        // subText ends up visible with the url styling and keeps whatever text ImageCardRenderer
        // gave it, such as the fixed host label for a non-empty cropText3.
        holder.subText.setVisibility(View.VISIBLE);
        holder.subText.setGravity(Gravity.BOTTOM);
        holder.subText.setTextColor(getContext().getResources().getColor(R.color.list_type_url_color));
        holder.subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.list_type_onexgrid_url_text_size));
    }
}
