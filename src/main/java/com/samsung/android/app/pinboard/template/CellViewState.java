/*
 * Per-cell state passed to bindCell: grid column, row, span, action and image load task.
 */
package com.samsung.android.app.pinboard.template;

import com.samsung.android.app.pinboard.ui.ImageLoadTask;

public class CellViewState {
  public int column;
  public int row;
  public int span;
  public TemplateAction action;
  public ImageLoadTask imageLoadTask;
}
