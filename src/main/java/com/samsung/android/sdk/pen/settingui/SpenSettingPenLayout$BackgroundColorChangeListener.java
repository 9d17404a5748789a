package com.samsung.android.sdk.pen.settingui;

import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;

// Keeps whether the canvas background is transparent, which loadPreferences reads for the magic pen.
final class SpenSettingPenLayout$BackgroundColorChangeListener
  implements SpenSettingViewPenInterface.BackgroundColorChangeListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$BackgroundColorChangeListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onChanged(boolean transparent)
  {
    this.layout.mBgTransparent = transparent;
  }
}
