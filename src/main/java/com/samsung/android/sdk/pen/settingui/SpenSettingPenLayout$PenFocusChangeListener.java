/*
 * Keeps one shared focus cursor over whichever pen button holds focus: gaining focus moves and
 * shows it, and losing focus hides it. The cursor sits in a RelativeLayout, so its horizontal
 * place is set as a left margin (the button's left minus the padding), while its vertical place is
 * set directly from the button's Y.
 */
package com.samsung.android.sdk.pen.settingui;

import android.view.View;
import android.widget.RelativeLayout;

// Moves the focus cursor onto a pen button that gains focus, and hides it when focus leaves.
final class SpenSettingPenLayout$PenFocusChangeListener
  implements View.OnFocusChangeListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$PenFocusChangeListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus)
    {
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.layout.mPenFocusedCursor.getLayoutParams();
      lp.leftMargin = (v.getLeft() - SpenSettingPenLayout.PEN_TYPE_LAYOUT_PADDING);
      this.layout.mPenFocusedCursor.setY(v.getY());
      this.layout.mPenFocusedCursor.setLayoutParams(lp);
      this.layout.mPenFocusedCursor.setVisibility(View.VISIBLE);
    }
    else
    {
      this.layout.mPenFocusedCursor.setVisibility(View.GONE);
    }
  }
}
