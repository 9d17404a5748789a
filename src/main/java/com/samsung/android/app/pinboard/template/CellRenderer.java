/*
 * Base for the objects that draw one kind of cell; each template maps data type strings to
 * instances of its subclasses. bindViews finds a cell's child views and stores them in the
 * CellViewHolder already set as the view's tag. It then resets those views to a blank state, so a
 * reused view shows nothing from its previous item. Subclasses supply the view type and the height
 * measurement.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.customview.FocusableImageView;
import com.samsung.android.app.pinboard.util.FeatureUtils;

public abstract class CellRenderer {
  private Context context;
  private CellTemplate2 template;

  public CellRenderer(Context context, CellTemplate2 template) {
    this.context = context;
    this.template = template;
  }

  public Context getContext() {
    return context;
  }

  /**
   * The view's tag must already be a CellViewHolder, or the cast fails. The holder's view fields
   * are looked up again on every bind, not only the first time.
   */
  public void bindViews(View view, CellData data, boolean isTwoColumnsMode) {
    CellViewHolder viewHolder = (CellViewHolder) view.getTag();

    viewHolder.imageView = (FocusableImageView) view.findViewById(R.id.image);
    viewHolder.titleText = (TextView) view.findViewById(R.id.text);
    viewHolder.subText = (TextView) view.findViewById(R.id.url);
    viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.image_container);
    viewHolder.contentLayout = (RelativeLayout) view.findViewById(R.id.text_container);
    viewHolder.titleText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    viewHolder.subText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    viewHolder.iconView = (ImageView) view.findViewById(R.id.play_thumbnail);
    viewHolder.badgeLayout = (RelativeLayout) view.findViewById(R.id.background);
    // initialize view with blank state
    viewHolder.imageView.setImageDrawable(null);
    viewHolder.titleText.setMaxLines(1);
    viewHolder.subText.setMaxLines(1);
    viewHolder.titleText.setText(null);
    viewHolder.subText.setText(null);
    viewHolder.contentLayout.setBackground(null);

    viewHolder.contentLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

    // Hover popups are only set up on devices without the S-pen USP feature.
    if (!FeatureUtils.hasFeature(context, "com.sec.feature.spen_usp")) {
      // The title and sub text both get the hidden hover popup type, so neither gets a popup of
      // its own here.
      HoverPopupWrapper2.create(context, viewHolder.titleText).setHoverPopupType(
          HoverPopupWrapper.STATE_HIDDEN);
      HoverPopupWrapper2.create(context, viewHolder.subText).setHoverPopupType(
          HoverPopupWrapper.STATE_HIDDEN);
    }
  }

  public abstract int getViewType();

  public abstract int measureHeight(CellData data, boolean isTwoColumnsMode);
}
