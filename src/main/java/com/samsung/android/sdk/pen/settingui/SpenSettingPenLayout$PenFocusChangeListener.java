package com.samsung.android.sdk.pen.settingui;

import android.view.View;
import android.widget.RelativeLayout;

// Moves the focus cursor onto a pen button that gains focus, and hides it when focus leaves.
final class SpenSettingPenLayout$PenFocusChangeListener
  implements View.OnFocusChangeListener
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$PenFocusChangeListener(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus)
    {
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.this$0.mPenFocusedCursor.getLayoutParams();
      lp.leftMargin = (v.getLeft() - SpenSettingPenLayout.PEN_TYPE_LAYOUT_PADDING);
      this.this$0.mPenFocusedCursor.setY(v.getY());
      this.this$0.mPenFocusedCursor.setLayoutParams(lp);
      this.this$0.mPenFocusedCursor.setVisibility(View.VISIBLE);
    }
    else
    {
      this.this$0.mPenFocusedCursor.setVisibility(View.GONE);
    }
  }
}
