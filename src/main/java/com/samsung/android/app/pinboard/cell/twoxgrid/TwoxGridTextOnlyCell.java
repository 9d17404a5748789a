/*
 * Renders a text-only card in the gridcell_twoxgrid layout and always reports height bucket 1.
 * bindText receives the text to show and the CellViewHolder as the view state. It turns the
 * content layout into a full-size panel inset by four margin resources and places the text at its
 * top as a multi-line title capped by an integer resource. The icon is hidden, and the panel,
 * title and badge all take the same card background drawable.
 */
package com.samsung.android.app.pinboard.cell.twoxgrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.base.TextOnlyCardRenderer;

import java.util.Locale;

public class TwoxGridTextOnlyCell extends TextOnlyCardRenderer  {

    public TwoxGridTextOnlyCell(Context context, CellTemplate2 template) {
        super(context, template);
    }

    @Override
    public int getViewType() {
        return R.layout.gridcell_twoxgrid;
    }

    /**
     * Ignores the data and the collection flag, so every text card gets bucket 1. That is the same
     * bucket the image cells give when the crop width is unknown.
     */
    @Override
    public int measureHeight(CellData data, boolean isContainedCollection) {
        return 1;
    }

    /**
     * viewState must be a CellViewHolder. text is both displayed and used as the description, and
     * data is not read here.
     */
    @Override
    public void bindText(String text, CellViewState viewState, CellData data) {
        CellViewHolder holder = (CellViewHolder) viewState;
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());

            // Unlike the image cells, the content layout here fills the parent instead of forming
            // a bottom strip, inset by the textonly margin resources.
            RelativeLayout.LayoutParams parmas2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            LayoutParamsWrapper.setMargins(parmas2,
                                 (int) getContext().getResources().getDimension(R.dimen.twoxgrid_textonly_magin_left),
                                 (int) getContext().getResources().getDimension(R.dimen.twoxgrid_textonly_magin_top),
                                 (int) getContext().getResources().getDimension(R.dimen.twoxgrid_textonly_magin_right),
                                 (int) getContext().getResources().getDimension(R.dimen.twoxgrid_textonly_magin_bottom)
                    );
            holder.contentLayout.setLayoutParams(parmas2);
            holder.contentLayout.setGravity(Gravity.TOP);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setBackground(getContext().getResources().getDrawable(R.drawable.drawing_card_cell_other));

            // The title spans the full width, wraps its height, and is anchored to the parent's
            // start edge.
            RelativeLayout.LayoutParams parmas3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            parmas3.addRule(RelativeLayout.ALIGN_PARENT_START);
            holder.titleText.setLayoutParams(parmas3);
            holder.titleText.setText(text);
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.twoxgrid_textonly_size));
            holder.titleText.setTextColor(getContext().getResources().getColor(R.color.cell_title_color_textonly));
            holder.titleText.setContentDescription(text);
            // setSingleLine(false) also lifts the line limit on a TextView, so the max-lines cap
            // has to be applied after it.
            holder.titleText.setSingleLine(false);
            holder.titleText.setMaxLines(getContext().getResources().getInteger(R.integer.twoxgrid_text_max_line));

            holder.titleText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            HoverPopupWrapper2.create(getContext(), holder.titleText).setMultiSelectionEnabled(false);

            holder.titleText.setBackground(getContext().getResources().getDrawable(R.drawable.drawing_card_cell_other));

        // Only horizontal padding is applied. Unlike the image cells' title, top padding here is
        // 0.
        holder.titleText.setPadding((int) getContext().getResources().getDimension(R.dimen.twoxgrid_text_padding_left),
                0,
                (int) getContext().getResources().getDimension(R.dimen.twoxgrid_text_padding_right),
                0);

            // Text cards show no icon, and the badge gets the same background as the panel.
            holder.iconView.setVisibility(View.GONE);

            holder.badgeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.drawing_card_cell_other));
    }

}
