/*
 * Grid template that TemplateFactory picks on non-tablet devices for any type other than 1. The
 * constructor fixes the column counts and aspect ratios. The template builds a table from data
 * type strings to twoxgrid cell renderers and defines five cell sizes at span keys 0 to 4. Margins
 * and grid metrics are read from dimension resources each time they are requested, and the text
 * height is zero.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.util.SparseArray;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.cell.twoxgrid.TwoxGridCell;
import com.samsung.android.app.pinboard.cell.twoxgrid.TwoxGridCellCompact;
import com.samsung.android.app.pinboard.cell.twoxgrid.TwoxGridCellSimple;
import com.samsung.android.app.pinboard.cell.twoxgrid.TwoxGridImageCell;
import com.samsung.android.app.pinboard.cell.twoxgrid.TwoxGridTextOnlyCell;
import com.samsung.android.app.pinboard.cell.twoxgrid.TwoxGridWebCell;

import java.util.Hashtable;

public class DefaultTemplate extends CellTemplate {

  /**
   * Field initializers run after super(context) returns, so these hold 8 and 12 by the time the
   * constructor passes them to setColumnCounts.
   */
  private int portraitColumns = 8;
  private int landscapeColumns = 12;

  /**
   * The grid has 8 columns in portrait and 12 in landscape, with square unit cells in both.
   */
  public DefaultTemplate(Context context) {
    super(context);
    setColumnCounts(portraitColumns, landscapeColumns);
    setAspectRatios(1.0f, 1.0f);
  }

  @Override
  public int getType() {
    return 0;
  }

  @Override
  Hashtable<String, CellRenderer> createRenderers(Context context) {
    CellRenderer renderer1 = new TwoxGridImageCell(context, this);
    CellRenderer renderer2 = new TwoxGridWebCell(context, this);
    CellRenderer renderer3 = new TwoxGridTextOnlyCell(context, this);
    CellRenderer renderer4 = new TwoxGridCellCompact(context, this);
    CellRenderer renderer5 = new TwoxGridCell(context, this);
    CellRenderer renderer6 = new TwoxGridCellSimple(context, this);

    Hashtable<String, CellRenderer> renderers = new Hashtable<String, CellRenderer>();
    renderers.put("image", renderer1);
    renderers.put("web", renderer2);
    renderers.put("text", renderer3);
    renderers.put("video", renderer4);
    renderers.put("youtube", renderer5);
    renderers.put("music", renderer6);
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
    return (int) getContext().getResources().getDimension(
        R.dimen.dynamicview_default_template_margin_left);
  }

  @Override
  public int getMarginRight() {
    return (int) getContext().getResources().getDimension(
        R.dimen.dynamicview_default_template_margin_right);
  }

  @Override
  public int getMarginTop() {
    return (int) getContext().getResources().getDimension(
        R.dimen.dynamicview_default_template_margin_top);
  }

  @Override
  public int getMarginBottom() {
    return (int) getContext().getResources().getDimension(
        R.dimen.dynamicview_default_template_margin_bottom);
  }

  @Override
  public int getCheckboxMarginTop() {
    return (int) getContext().getResources().getDimension(
        R.dimen.gridcell_default_template_checkbox_margin_top);
  }

  @Override
  public int getCheckboxMarginRight() {
    return (int) getContext().getResources().getDimension(
        R.dimen.gridcell_default_template_checkbox_margin_right);
  }

  @Override
  public int getGridMarginTop() {
    return (int) getContext().getResources().getDimension(R.dimen.twoxgrid_magin_top);
  }

  @Override
  public int getGridMarginLeft() {
    return (int) getContext().getResources().getDimension(R.dimen.twoxgrid_magin_left);
  }

  @Override
  public int getGridWidth() {
    return (int) getContext().getResources().getDimension(R.dimen.twoxgrid_width);
  }

  @Override
  public int getTextHeight() {
    return 0;
  }

  @Override
  public int getGridPaddingTop() {
    return (int) getContext().getResources().getDimension(R.dimen.twoxgrid_padding_top);
  }
}
