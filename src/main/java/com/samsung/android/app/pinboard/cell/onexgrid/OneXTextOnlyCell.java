/*
 * Sizes and binds a text-only card in gridcell_onexgrid through TextOnlyCardRenderer.
 * measureHeight and bindText share one length cutoff, maxTextLength, so a note measured as short
 * also gets the short line limit when it is bound. bindText turns contentLayout into a full-size
 * panel with margins. It styles titleText as multi-line text, uses the note as both the text and
 * the accessibility description, and hides the icon.
 */
package com.samsung.android.app.pinboard.cell.onexgrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;
import com.samsung.android.app.pinboard.template.base.TextOnlyCardRenderer;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;

import java.util.Locale;

public class OneXTextOnlyCell extends TextOnlyCardRenderer {
    /**
     * Cutoff in characters used by both measureHeight and bindText; it is static and not final, so
     * a change applies to every instance.
     */
    private static int maxTextLength = 100;

    public OneXTextOnlyCell(Context context, CellTemplate2 cell) {
        super(context, cell);
    }

    @Override
    public int getViewType() {
        return R.layout.gridcell_onexgrid;
    }

    /**
     * Null or text up to 100 chars yields 2; longer text yields 0. The comparison here is <=,
     * as in bindText.
     */
    @Override
    public int measureHeight(CellData data, boolean landscape) {
        String mNoteString = CardTextHelper.getDisplayText(data);
        return (mNoteString == null || mNoteString.length() <= maxTextLength) ? 2 : 0;
    }

    @Override
    public void bindText(String text, CellViewState vh, CellData mItem) {
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        CellViewHolder holder = ((CellViewHolder) vh);
        // Both dimensions match the parent, so the content panel fills the cell except for the
        // four margins read next.
        RelativeLayout.LayoutParams textLPs = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Each margin is a pixel dimension truncated to int before it is applied.
        LayoutParamsWrapper.setMargins(textLPs,
                (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_magin_left),
                (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_magin_top),
                (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_magin_right),
                (int) getContext().getResources().getDimension(R.dimen.onexgrid_textonly_magin_bottom));
        holder.contentLayout.setLayoutParams(textLPs);
        // Gravity TOP places the panel's children at its top edge instead of centring them.
        holder.contentLayout.setGravity(Gravity.TOP);
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.contentLayout.setBackground(getContext().getResources().getDrawable(R.drawable.drawing_card_cell_other));

        // built but never applied to the title view
        RelativeLayout.LayoutParams LPs = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LPs.addRule(RelativeLayout.ALIGN_PARENT_START);
        holder.titleText.setText(text);
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimension(R.dimen.onexgrid_textonly_size));
        holder.titleText.setTextColor(getContext().getResources().getColor(R.color.cell_title_color_textonly));
        // Turns off single-line mode so that the line limit chosen below decides how many lines
        // show.
        holder.titleText.setSingleLine(false);
        // Text up to 100 chars takes the small line limit here, matching how it measures as 2
        // above.
        if (text.length() <= maxTextLength) {
            holder.titleText.setMaxLines(getContext().getResources().getInteger(R.integer.onexgrid_small_text_max_line));
        } else {
            holder.titleText.setMaxLines(getContext().getResources().getInteger(R.integer.onexgrid_text_max_line));
        }
        holder.titleText.setGravity(Gravity.START);

        // The description carries the whole text even when the line limit cuts off what is shown.
        holder.titleText.setContentDescription(text);
        holder.titleText.setBackground(getContext().getResources().getDrawable(R.drawable.drawing_card_cell_other));
        HoverPopupWrapper2.create(getContext(), holder.titleText).setMultiSelectionEnabled(false);
        // The icon is hidden, and the panel, title and badge share the drawing_card_cell_other
        // background.
        holder.iconView.setVisibility(View.GONE);
        holder.badgeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.drawing_card_cell_other));
    }
}
