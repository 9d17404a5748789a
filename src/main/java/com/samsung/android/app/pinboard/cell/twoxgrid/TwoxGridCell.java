/*
 * Renders an image card in the gridcell_twoxgrid layout. measureHeight turns the crop image's
 * aspect ratio into a height bucket from 0 to 3, and bindImage lays out the card's views for one
 * CellData. bindImage works on the CellViewHolder passed in as the view state. When a display
 * title exists it sizes a bottom title strip from a dimension resource and pulls the image up
 * above it; otherwise it hides the strip. The image scale type follows the crop shape, and no
 * fields are shared between the two methods, so all bound state lives in the holder's views.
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
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;
import com.samsung.android.app.pinboard.template.base.ImageCardRenderer;

import java.util.Locale;

/**
 * Two classes in this package, TwoxGridCellCompact and TwoxGridCellSimple, reuse this renderer
 * unchanged.
 */
public class TwoxGridCell extends ImageCardRenderer {

    public TwoxGridCell(Context context, CellTemplate2 template) {
        super(context, template);
    }

    @Override
    public int getViewType() {
        return R.layout.gridcell_twoxgrid;
    }

    /**
     * Returns a height bucket: 0 below the 4x3 boundary, 1 below 4x4, 2 below 4x5, and 3
     * otherwise, with clip or rectangle boundaries chosen by crop shape. A zero or negative crop
     * width skips scaling and gives 1.
     */
    @Override
    public int measureHeight(CellData data, boolean isContainedCollection) {
        int height = 0;
        int cropImageWidth = data.cropImageWidth;
        int cropImageHeight = data.cropImageHeight;
        int defaultWidth = (int) getContext().getResources().getDimension(R.dimen.cell_width_middle);

        if (cropImageWidth > 0) {
            // Scales the crop height to the cell_width_middle width, keeping the aspect ratio; the
            // product is taken in int and the division truncates. Example: a 400x300 crop with a
            // 200 px default width gives 300*200/400 = 150.
            int convertedHeight = (cropImageHeight * defaultWidth) / cropImageWidth;
            int boundaryOfmiddleHeight;
            int boundaryOfbigHeight;

            // crop shapes 0 and 2 use the clip size boundaries
            if (data.cropShape == 0 ||
                data.cropShape == 2) {
                boundaryOfmiddleHeight = (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x3);
                boundaryOfbigHeight    = (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x4);
                int LimitedHeight = (int) getContext().getResources().getDimension(R.dimen.clip_cellsize_type_4x5);

                // Each boundary is an exclusive upper limit, so a height exactly equal to a
                // boundary moves up to the next bucket.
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
                // Every other crop shape, including unknown or negative values, uses the rectangle
                // boundaries.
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
     * viewState must be a CellViewHolder or the cast throws. The title strip height, the image's
     * bottom margin and the icon's bottom padding are all derived from the single value
     * textlength.
     */
    @Override
    public void bindImage(CellData data, CellViewState viewState) {
        Context context = getContext();
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        String title = CardTextHelper.getDisplayTitle(data);
        CellViewHolder holder = (CellViewHolder) viewState;

        // Stays 0 when the title is null or empty, and a 0 here later hides the title strip.
        int textlength = 0;
        if (title != null && title.length() > 0) {
            // If this dimension resolves to 0, the strip is hidden below even though the title
            // text was set.
            textlength += (int) context.getResources().getDimension(R.dimen.gridcell_twoxgrid_extra_height_title);

            holder.titleText.setText(title);
            holder.titleText.setContentDescription(title);
            HoverPopupWrapper2.create(getContext(), holder.titleText).setMultiSelectionEnabled(false);

            holder.titleText.setPadding((int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_left),
                    (int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_top),
                    (int) context.getResources().getDimension(R.dimen.twoxgrid_text_padding_right),
                    0);
            holder.titleText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.twoxgrid_title_text_size));
            holder.titleText.setTextColor(getContext().getResources().getColor(R.color.cell_title_color));
            holder.titleText.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text));

            RelativeLayout.LayoutParams parmas3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The image fills the parent with a bottom margin 20 px smaller than the strip height.
            // With a 60 px strip the margin is 40 px, so the image reaches 20 px into the
            // bottom-aligned strip's area.
            LayoutParamsWrapper.setMargins(parmas3, 0, 0, 0, (textlength-20));
            holder.imageView.setLayoutParams(parmas3);

            // The icon gets the same bottom offset as the image.
            holder.iconView.setPadding(0, 0, 0, textlength-20);
        } else {
            // Both branches set the icon padding and the image params, so values from an earlier
            // bind on this holder do not carry over.
            holder.iconView.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams parmas3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            LayoutParamsWrapper.setMargins(parmas3, 0, 0, 0, 0);
            holder.imageView.setLayoutParams(parmas3);
        }

        if (textlength == 0) {
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            // The strip is aligned to the parent's bottom and is exactly textlength tall.
            RelativeLayout.LayoutParams parmas2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    textlength);
            parmas2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.contentLayout.setLayoutParams(parmas2);
            holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_text));
            holder.contentLayout.setVisibility(View.VISIBLE);
        }

        // The image gets a non-breaking space as its description, so the description is never
        // empty.
        holder.imageView.setContentDescription("\u00A0");

        // CENTER_CROP fills the view and trims overflow for crop shapes that CardTextHelper
        // supports. Other shapes use FIT_CENTER, which shows the whole image scaled inside the
        // view.
        if (CardTextHelper.isSupportedType(data.cropShape)) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.badgeLayout.setBackground(context.getResources().getDrawable(R.drawable.drawing_card_cell_other));
    }

}
