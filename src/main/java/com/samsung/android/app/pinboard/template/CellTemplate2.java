package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.util.FeatureUtils;

import java.util.Hashtable;

/**
 * Describes the display style of cells: supported sizes, margins, column counts, aspect ratios
 * and image placement.
 */
public abstract class CellTemplate2 {

  protected SparseArray<CellSize> sizes;
  private Context context;
  private int portraitColumns;
  private int landscapeColumns;
  private float smallAspectRatio = 1.0f;
  private float largeAspectRatio = 1.0f;
  private Hashtable<String, CellRenderer> renderers;
  private AirviewPlugin decoration;

  private int columns = 0;
  private int startOffset = 0;
  private int endOffset = 0;

  /**
   * Create a Template instance.
   * 
   * @param context : context An Android Context instance.
   */
  public CellTemplate2(Context context) {
    this.context = context;

    // The column count comes from FeatureUtils when the template is built.
    columns = FeatureUtils.getDefaultTemplate(context);

    // This abstract call runs inside the constructor, before any subclass field initializers or
    // constructor body have run, so createDecoration must not depend on subclass fields.
    decoration = createDecoration(context);
  }

  /**
   * Context passed to constructor.
   * 
   * @return An Android Context instance.
   */
  public Context getContext() {
    return context;
  }

  /**
   * Returns the sizes supported by the template, indexed by span. <br>
   * It can return null.
   * 
   * @return An array indexed by span containing cell size.
   */
  public SparseArray<CellSize> getSizes() {
    return sizes;
  }

  /**
   * Must be called before getRenderer or getSizes are used; until then both fields are null.
   * TemplateFactory calls it on every template it builds.
   */
  public void initialize() {
    sizes = createSizes();
    renderers = createRenderers(context);
  }

  /**
   * Gets renderer that draws type cell.
   * 
   * @param type : type Type of data returned from cursor.
   * @return Renderer that draws type cell, or null if there is none.
   */
  public CellRenderer getRenderer(String type) {
    // Throws NullPointerException if initialize() has not run. type must not be null, because
    // Hashtable rejects null keys.
    if (!renderers.containsKey(type)) {
      return null;
    }

    return renderers.get(type);
  }

  /**
   * Returns the template type.
   * 
   * @return Template type.
   */
  public abstract int getType();

  public int getPortraitColumns() {
    return portraitColumns;
  }

  public int getLandscapeColumns() {
    return landscapeColumns;
  }

  public float getSmallAspectRatio() {
    return smallAspectRatio;
  }

  public float getLargeAspectRatio() {
    return largeAspectRatio;
  }

  public void setColumnCounts(int portrait, int landscape) {
    portraitColumns = portrait;
    landscapeColumns = landscape;
  }

  public void setAspectRatios(float small, float large) {
    smallAspectRatio = small;
    largeAspectRatio = large;
  }

  public int getExtraWidth() {
    return 0;
  }

  /**
   * Returns the left margin of the area where the cell placement is allowed.
   */
  public int getMarginLeft() {
    return 0;
  }

  /**
   * Returns the right margin of the area where the cell placement is allowed.
   */
  public int getMarginRight() {
    return 0;
  }

  /**
   * Returns the top margin of the area where the cell placement is allowed.
   */
  public int getMarginTop() {
    return 0;
  }

  /**
   * Returns the bottom margin of the area where the cell placement is allowed.
   */
  public int getMarginBottom() {
    return 0;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  /**
   * Returns the decoration created when the template was constructed.
   */
  public AirviewPlugin getDecoration() {
    return decoration;
  }

  /**
   * Returns whether cells of this template have a fixed height.
   */
  public boolean isFixedHeight() {
    return false;
  }

  /**
   * Margins around the image in a cell.
   */
  public int getImageMarginLeft() {
    return getContext().getResources().getDimensionPixelSize(R.dimen.twoxgrid_image_magin_left);
  }

  public int getImageMarginRight() {
    return getContext().getResources().getDimensionPixelSize(R.dimen.twoxgrid_image_magin_right);
  }

  public int getImageMarginTop() {
    return getContext().getResources().getDimensionPixelSize(R.dimen.twoxgrid_image_magin_top);
  }

  public int getImageMarginBottom() {
    return getContext().getResources().getDimensionPixelSize(R.dimen.twoxgrid_image_magin_bottom);
  }

  /**
   * Creates the sizes supported by the template, indexed by span.
   * 
   * @return An array indexed by span containing cell size.
   */
  abstract SparseArray<CellSize> createSizes();

  /**
   * Creates the decoration of the template.
   * 
   * @param context : context Parent context.
   * @return Decoration.
   */
  abstract AirviewPlugin createDecoration(Context context);

  /**
   * Creates the set of renderers that are included in the template.
   * 
   * @param context : context Parent context.
   * @return Hashtable that maps data type to renderer object.
   */
  abstract Hashtable<String, CellRenderer> createRenderers(Context context);

  /**
   * Binds data to view.
   * 
   * @param view : view Bind target view.
   * @param data : data Data to bind.
   * @param state : State Processing state of cell.
   */
  public abstract void bindCell(View view, CellData data, CellViewState state);

  /**
   * Returns state of cell.
   * 
   * @return Current state of cell.
   */
  public abstract CellViewState getCellState();

  /**
   * Top margin of the checkbox in a cell.
   */
  public abstract int getCheckboxMarginTop();

  public abstract int getCheckboxMarginRight();

  public abstract int getGridMarginTop();

  public abstract int getGridMarginLeft();

  public abstract int getGridWidth();

  public abstract int getTextHeight();

  public abstract int getGridPaddingTop();
}
