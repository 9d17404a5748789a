/*
 * Renders a cropped-image card in the gridcell_twoxgrid layout, sizing it like TwoxGridCell but
 * binding through CellRenderer.bindViews. measureHeight maps the crop image's scaled height to a
 * bucket from 0 to 3. bindViews first runs the superclass binding, then takes the CellViewHolder
 * from the view's tag and lays out an optional bottom title strip over the image. Unlike
 * TwoxGridCell, it hides the icon outright and gives the badge layout an accessibility
 * description, either the title or a fixed string resource. TwoxGridWebCell builds on this binding
 * and restyles its backgrounds afterwards.
 */
package com.samsung.android.app.pinboard.cell.twoxgrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellRenderer;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;

import java.util.Locale;

public class TwoxGridImageCell extends CellRenderer {

    public TwoxGridImageCell(Context context, CellTemplate2 template) {
        super(context, template);
    }

    @Override
    public int getViewType() {
        return R.layout.gridcell_twoxgrid;
    }

    /**
     * Returns bucket 0, 1, 2 or 3 from the scaled crop height, using clip boundaries for crop
     * shapes 0 and 2 and rectangle boundaries otherwise. A zero or negative crop width gives 1.
     */
    @Override
    public int measureHeight(CellData data, boolean isContainedCollection) {
        int height = 0;
        int cropImageWidth = data.cropImageWidth;
        int cropImageHeight = data.cropImageHeight;
        int defaultWidth = (int) getContext().getResources().getDimension(R.dimen.cell_width_middle);

        if (cropImageWidth > 0) {
            // The product is taken in int before the truncating division. Example: a 300x600 crop
            // with a 250 px default width gives 600*250/300 = 500, which is then compared against
            // the boundaries.
            int convertedHeight = (cropImageHeight * defaultWidth) / cropImageWidth;
            int boundaryOfmiddleHeight;
            int boundaryOfbigHeight;

            // crop shapes 0 and 2 use the clip size boundaries
            if (data.cropShape == 0 ||
                data.cropShape == 2) {
                boundaryOfmiddleHeight = (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x3);
                boundaryOfbigHeight    = (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x4);
                int LimitedHeight = (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x5);

                // Each boundary is an exclusive upper limit, so a value equal to the 4x3 boundary
                // already lands in bucket 1.
                if (convertedHeight < boundaryOfmiddleHeight) {
                    height = 0;
                } else if (convertedHeight < boundaryOfbigHeight) {
                    height = 1;
                } else if (convertedHeight < LimitedHeight) {
                    height = 2;
                } else {
                    height = 3;
                }
            } else {
                // Any crop shape other than 0 or 2, including unknown values, takes these
                // rectangle thresholds.
                boundaryOfmiddleHeight = (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x3);
                boundaryOfbigHeight    = (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x4);
                int LimitedHeight = (int) getContext().getResources().getDimension(R.dimen.rectangle_cellsize_type_4x5);

                if (convertedHeight < boundaryOfmiddleHeight) {
                    height = 0;
                } else if (convertedHeight < boundaryOfbigHeight) {
                    height = 1;
                } else if (convertedHeight < LimitedHeight) {
                    height = 2;
                } else {
                    height = 3;
                }
            }
        } else {
            height = 1;
        }
        return height;
    }

    /**
     * super.bindViews runs first, so every property set below overrides whatever the base binding
     * put on the same views.
     */
    @Override
    public void bindViews(View view, CellData data, boolean isContainedCollection) {
        super.bindViews(view, data, isContainedCollection);

        Context context = getContext();
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        String title = CardTextHelper.getDisplayTitle(data);
        // The view's tag must be a CellViewHolder; any other object fails the cast, and a null tag
        // makes the field accesses below throw.
        CellViewHolder holder = (CellViewHolder) view.getTag();

        // Remains 0 for a null or empty title, which selects the no-strip layout further down.
        int textlength = 0;
        if (title != null && title.length() > 0) {
            textlength += (int) context.getResources().getDimension(R.dimen.gridcell_twoxgrid_extra_height_title);

            holder.titleText.setText(title);
            holder.titleText.setContentDescription(title);
            HoverPopupWrapper2.create(getContext(), holder.titleText).setMultiSelectionEnabled(false);

            holder.titleText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            holder.titleText.setPadding((int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_left),
                    (int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_top),
                    (int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_right),
                    0);
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.twoxgrid_title_text_size));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.cell_title_color));
            holder.titleText.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text));

            RelativeLayout.LayoutParams parmas3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The bottom margin is 20 px less than the strip height. For example, a 60 px strip
            // gives a 40 px margin.
            LayoutParamsWrapper.setMargins(parmas3, 0, 0, 0, (textlength-20));
            holder.imageView.setLayoutParams(parmas3);

            // With a title, the badge layout is announced with the title text itself.
            holder.badgeLayout.setContentDescription(title);
        } else {
            RelativeLayout.LayoutParams parmas3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            LayoutParamsWrapper.setMargins(parmas3, 0, 0, 0, 0);
            holder.imageView.setLayoutParams(parmas3);

            // Without a title, the badge falls back to a fixed string resource, so it always has a
            // description.
            holder.badgeLayout.setContentDescription(context.getResources().getString(R.string.pop_up_select_type_cropped_image));
        }

        // textlength is 0 only when there is no title or the extra-height dimension is 0; either
        // case hides the strip.
        if (textlength == 0) {
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams parmas2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    textlength);
            parmas2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.contentLayout.setLayoutParams(parmas2);
            holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text));
            holder.contentLayout.setVisibility(View.VISIBLE);
        }

        // A non-breaking space keeps the image's description non-empty while the badge carries the
        // real description.
        holder.imageView.setContentDescription("\u00A0");

        // Supported crop shapes fill and trim with CENTER_CROP; the rest are shown whole with
        // FIT_CENTER.
        if (CardTextHelper.isSupportedType(data.cropShape)) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // The icon is hidden here instead of being padded as in TwoxGridCell.
        holder.iconView.setVisibility(View.GONE);

        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.badgeLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_other));

    }
}
