/*
 * Configures the grid template whose getType is 0, which CellTemplate.bindCell treats as eligible
 * for text hover popups on any device. It sets column counts 12 and 16 with both aspect ratio
 * values at 1, and maps six cell type strings to renderers from the threexgrid package. It also
 * registers five cell sizes and reads margins and grid dimensions from resources. Unlike
 * OneXGridTemplate, it does not override the image margin getters, so those values come from a
 * superclass.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.util.SparseArray;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.cell.threexgrid.ThreeXGridAltCell;
import com.samsung.android.app.pinboard.cell.threexgrid.ThreeXGridBaseCell;
import com.samsung.android.app.pinboard.cell.threexgrid.ThreeXGridCell;
import com.samsung.android.app.pinboard.cell.threexgrid.ThreeXGridDefaultCell;
import com.samsung.android.app.pinboard.cell.threexgrid.ThreeXTextOnlyCell;
import com.samsung.android.app.pinboard.cell.threexgrid.ThreeXWebCell;

import java.util.Hashtable;

public class ThreeXGridTemplate extends CellTemplate {
    public ThreeXGridTemplate(Context context) {
        super(context);
        // The portrait column count is double the OneXGrid one.
        setColumnCounts(12, 16);
        setAspectRatios(1f, 1f);
    }

    @Override
    public int getType() {
        // Any value other than 1 makes bindCell attach text hover popups on phones as well.
        return 0;
    }

    @Override
    Hashtable<String, CellRenderer> createRenderers(Context context) {
        ThreeXGridCell imageRenderer = new ThreeXGridCell(context, this);
        ThreeXWebCell webRenderer = new ThreeXWebCell(context, this);
        ThreeXTextOnlyCell textRenderer = new ThreeXTextOnlyCell(context, this);
        ThreeXGridAltCell videoRenderer = new ThreeXGridAltCell(context, this);
        ThreeXGridBaseCell youtubeRenderer = new ThreeXGridBaseCell(context, this);
        ThreeXGridDefaultCell musicRenderer = new ThreeXGridDefaultCell(context, this);

        Hashtable<String, CellRenderer> renderers = new Hashtable<String, CellRenderer>();

        renderers.put("image", imageRenderer);
        renderers.put("web", webRenderer);
        renderers.put("text", textRenderer);
        renderers.put("video", videoRenderer);
        renderers.put("youtube", youtubeRenderer);
        renderers.put("music", musicRenderer);

        return renderers;
    }

    @Override
    SparseArray<CellSize> createSizes() {
        SparseArray<CellSize> sizes = getSizes();
        if (sizes == null) {
            sizes = new SparseArray<CellSize>();
        }
        sizes.append(0, new CellSize(4, 3));
        sizes.append(1, new CellSize(4, 4));
        sizes.append(2, new CellSize(4, 5));
        sizes.append(3, new CellSize(4, 6));
        sizes.append(4, new CellSize(4, 7));

        return sizes;
    }

    @Override
    public int getExtraWidth() {
        return 0;
    }

    @Override
    public int getMarginLeft() {
        return (int) getContext().getResources().getDimension(R.dimen.dynamicview_theother_template_margin_left);
    }

    @Override
    public int getMarginRight() {
        return (int) getContext().getResources().getDimension(R.dimen.dynamicview_theother_template_margin_right);
    }

    @Override
    public int getMarginTop() {
        return (int) getContext().getResources().getDimension(R.dimen.dynamicview_theother_template_margin_top);
    }

    @Override
    public int getMarginBottom() {
        return (int) getContext().getResources().getDimension(R.dimen.dynamicview_theother_template_margin_bottom);
    }

    @Override
    public int getCheckboxMarginTop() {
        // The top margin uses the default-template checkbox resource, while the right margin
        // shares the "other" resource with OneXGridTemplate.
        return (int) getContext().getResources().getDimension(R.dimen.gridcell_default_template_checkbox_margin_top);
    }

    @Override
    public int getCheckboxMarginRight() {
        return (int) getContext().getResources().getDimension(R.dimen.gridcell_other_template_checkbox_margin_right);
    }

    @Override
    public int getGridMarginTop() {
        // Grid margins, width and padding come from threexgrid resources, and the int cast
        // truncates fractional pixels.
        return (int) getContext().getResources().getDimension(R.dimen.threexgrid_magin_top);
    }

    @Override
    public int getGridMarginLeft() {
        return (int) getContext().getResources().getDimension(R.dimen.threexgrid_magin_left);
    }

    @Override
    public int getGridWidth() {
        // bindCell uses this as both the width and the height of image load requests.
        return (int) getContext().getResources().getDimension(R.dimen.threexgrid_width);
    }

    @Override
    public int getTextHeight() {
        // Zero, so bindCell's content offset depends only on the crop-text offsets.
        return 0;
    }

    @Override
    public int getGridPaddingTop() {
        return (int) getContext().getResources().getDimension(R.dimen.threexgrid_padding_top);
    }
}
