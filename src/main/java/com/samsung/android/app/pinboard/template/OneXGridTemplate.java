/*
 * Configures the grid template whose getType is 1. It sets column counts and aspect ratios, maps
 * six cell type strings to renderers from the onexgrid package, and registers three cell sizes.
 * Margins, image margins, grid width and padding are read from dimension resources.
 * CellTemplate.bindCell uses getType, getGridWidth and getTextHeight directly.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.util.SparseArray;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.cell.onexgrid.OneXGridAltCell;
import com.samsung.android.app.pinboard.cell.onexgrid.OneXGridBaseCell;
import com.samsung.android.app.pinboard.cell.onexgrid.OneXGridCell;
import com.samsung.android.app.pinboard.cell.onexgrid.OneXGridDefaultCell;
import com.samsung.android.app.pinboard.cell.onexgrid.OneXTextOnlyCell;
import com.samsung.android.app.pinboard.cell.onexgrid.OneXWebCell;

import java.util.Hashtable;

public class OneXGridTemplate extends CellTemplate {
    public OneXGridTemplate(Context context) {
        super(context);
        // Column counts are half the ThreeX portrait value (12) and 12 in landscape.
        setColumnCounts(6, 12);
        // Both aspect ratio values are 1.
        setAspectRatios(1f, 1f);
    }

    @Override
    public int getType() {
        // CellTemplate.bindCell checks for 1 to skip text hover popups on non-tablet devices.
        return 1;
    }

    @Override
    Hashtable<String, CellRenderer> createRenderers(Context context) {
        OneXGridCell imageRenderer = new OneXGridCell(context, this);
        OneXWebCell webRenderer = new OneXWebCell(context, this);
        OneXTextOnlyCell textRenderer = new OneXTextOnlyCell(context, this);
        OneXGridAltCell videoRenderer = new OneXGridAltCell(context, this);
        OneXGridBaseCell youtubeRenderer = new OneXGridBaseCell(context, this);
        OneXGridDefaultCell musicRenderer = new OneXGridDefaultCell(context, this);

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
        sizes.append(2, new CellSize(6, 2));
        sizes.append(0, new CellSize(6, 3));
        sizes.append(1, new CellSize(6, 4));
        return sizes;
    }

    @Override
    public int getExtraWidth() {
        return 0;
    }


    @Override
    public int getMarginLeft() {
        // The outer margins use the same dimension resources as ThreeXGridTemplate. The int cast
        // truncates fractional pixels.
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
        // The checkbox top margin uses the "other" template resource, whereas ThreeXGridTemplate
        // uses the default one.
        return (int) getContext().getResources().getDimension(R.dimen.gridcell_other_template_checkbox_margin_top);
    }

    @Override
    public int getCheckboxMarginRight() {
        return (int) getContext().getResources().getDimension(R.dimen.gridcell_other_template_checkbox_margin_right);
    }

    @Override
    public int getImageMarginLeft() {
        // The image margins use getDimensionPixelSize, which rounds to whole pixels, while the
        // other getters here truncate with an int cast.
        return getContext().getResources().getDimensionPixelSize(R.dimen.onexgrid_image_magin_left);
    }

    @Override
    public int getImageMarginRight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.onexgrid_image_magin_right);
    }

    @Override
    public int getImageMarginTop() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.onexgrid_image_magin_top);
    }

    @Override
    public int getImageMarginBottom() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.onexgrid_image_magin_bottom);
    }

    @Override
    public int getGridMarginTop() {
        return (int) getContext().getResources().getDimension(R.dimen.onexgrid_magin_top);
    }

    @Override
    public int getGridMarginLeft() {
        return (int) getContext().getResources().getDimension(R.dimen.onexgrid_magin_left);
    }

    @Override
    public int getGridWidth() {
        // bindCell uses this as both the width and the height of image load requests.
        return (int) getContext().getResources().getDimension(R.dimen.onexgrid_width);
    }

    @Override
    public int getTextHeight() {
        // Zero, so bindCell's contentOffset equals the start and end offset sum alone.
        return 0;
    }

    @Override
    public int getGridPaddingTop() {
        return (int) getContext().getResources().getDimension(R.dimen.onexgrid_padding_top);
    }
}
