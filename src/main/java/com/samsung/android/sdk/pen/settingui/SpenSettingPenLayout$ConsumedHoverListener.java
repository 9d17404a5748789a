package com.samsung.android.sdk.pen.settingui;

import android.view.MotionEvent;
import android.view.View;

// Consumes hover events, so they do not reach the views under the layout.
final class SpenSettingPenLayout$ConsumedHoverListener
  implements View.OnHoverListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$ConsumedHoverListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public boolean onHover(View v, MotionEvent event)
  {
    return true;
  }
}
