/*
 * Template used for type 1 when getOnexGridTemplateType reports 0. It sets 9 portrait and 18
 * landscape columns with a device-dependent portrait aspect ratio and maps data types to onexgrid
 * renderers. It also defines a single cell size whose second value depends on whether the device
 * is a tablet. Its margins, image margins and grid metrics come from onexgrid and theother
 * dimension resources, and it reports fixed-height cells.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.util.SparseArray;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.template.grid.onexgrid.OneXGridAltRenderer;
import com.samsung.android.app.pinboard.template.grid.onexgrid.OneXGridFallbackRenderer;
import com.samsung.android.app.pinboard.template.grid.onexgrid.OneXGridImageRenderer;
import com.samsung.android.app.pinboard.template.grid.onexgrid.OneXGridListRenderer;
import com.samsung.android.app.pinboard.template.grid.onexgrid.OneXGridTextOnlyRenderer;
import com.samsung.android.app.pinboard.template.grid.onexgrid.OneXGridUrlRenderer;
import com.samsung.android.app.pinboard.util.FeatureUtils;

import java.util.Hashtable;

public class OneXTemplate extends CellTemplate {
  /**
   * Kept because createSizes needs it. It is assigned only after super(context) returns, so
   * createSizes must run after construction, as it does when TemplateFactory calls initialize().
   */
  private Context context;

  public OneXTemplate(Context context) {
    super(context);
    // The grid has 9 columns in portrait and 18 in landscape. In portrait a unit cell is 0.8 as
    // high as wide on tablets and 0.95 on other devices; in landscape it is square.
    setColumnCounts(9, 18);
    setAspectRatios(FeatureUtils.isTablet(context) ? 0.8f : 0.95f, 1.0f);
    this.context = context;
  }

  @Override
  public int getType() {
    return 1;
  }

  @Override
  Hashtable<String, CellRenderer> createRenderers(Context context) {
    CellRenderer listRenderer = new OneXGridListRenderer(context, this);
    CellRenderer urlRenderer = new OneXGridUrlRenderer(context, this);
    CellRenderer textonlyRenderer = new OneXGridTextOnlyRenderer(context, this);
    CellRenderer videoRenderer = new OneXGridAltRenderer(context, this);
    CellRenderer youtubeRenderer = new OneXGridImageRenderer(context, this);
    CellRenderer musicRenderer = new OneXGridFallbackRenderer(context, this);

    Hashtable<String, CellRenderer> renderers = new Hashtable<String, CellRenderer>();
    renderers.put("image", listRenderer);
    renderers.put("web", urlRenderer);
    renderers.put("text", textonlyRenderer);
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
    int span = FeatureUtils.isTablet(context) ? 2 : 3;
    sizes.append(0, new CellSize(9, span));
    return sizes;
  }

  @Override
  public int getExtraWidth() {
    return 0;
  }

  @Override
  public int getMarginLeft() {
    return (int) getContext().getResources().getDimension(
        R.dimen.dynamicview_theother_template_margin_left);
  }

  @Override
  public int getMarginRight() {
    // The right and bottom margins use the _type_list resources, while the left and top margins
    // use the plain ones.
    return (int) getContext().getResources().getDimension(
        R.dimen.dynamicview_theother_template_margin_right_type_list);
  }

  @Override
  public int getMarginTop() {
    return (int) getContext().getResources().getDimension(
        R.dimen.dynamicview_theother_template_margin_top);
  }

  @Override
  public int getMarginBottom() {
    return (int) getContext().getResources().getDimension(
        R.dimen.dynamicview_theother_template_margin_bottom_type_list);
  }

  @Override
  public int getCheckboxMarginTop() {
    // Returns a fixed constant instead of a dimension resource, unlike the right margin.
    return -1000;
  }

  @Override
  public int getCheckboxMarginRight() {
    return (int) getContext().getResources().getDimension(
        R.dimen.gridcell_other_template_checkbox_margin_right);
  }

  @Override
  public int getImageMarginLeft() {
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
    return (int) getContext().getResources().getDimension(R.dimen.onexgrid_width);
  }

  @Override
  public int getTextHeight() {
    return ((int) getContext()
        .getResources()
        .getDimension(R.dimen.list_type_onexgrid_title_text_size)
        - (int) getContext()
            .getResources()
            .getDimension(R.dimen.list_type_onexgrid_title_text_size_dp))
        * 2
        + ((int) getContext()
            .getResources()
            .getDimension(R.dimen.list_type_onexgrid_textonly_size)
            - (int) getContext()
                .getResources()
                .getDimension(R.dimen.list_type_onexgrid_textonly_size_dp)) * 3;
  }

  @Override
  public int getGridPaddingTop() {
    return (int) getContext().getResources().getDimension(R.dimen.onexgrid_padding_top);
  }

  @Override
  public boolean isFixedHeight() {
    return true;
  }
}
