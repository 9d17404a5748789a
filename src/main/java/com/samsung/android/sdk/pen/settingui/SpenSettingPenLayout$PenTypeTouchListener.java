package com.samsung.android.sdk.pen.settingui;

import android.view.MotionEvent;
import android.view.View;

// Lifting a finger on a pen button selects its pen; a button past the existing pens is left unhandled.
final class SpenSettingPenLayout$PenTypeTouchListener
  implements View.OnTouchListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$PenTypeTouchListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_UP)
      return !this.layout.penTypePerformClick(v);
    return true;
  }
}
