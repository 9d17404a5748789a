package com.samsung.android.sdk.pen.settingui;

import android.view.MotionEvent;
import android.view.View;

// Consumes touches, so they do not reach the views under the layout.
final class SpenSettingPenLayout$ConsumedTouchListener
  implements View.OnTouchListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$ConsumedTouchListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    return true;
  }
}
