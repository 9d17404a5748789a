package com.samsung.android.sdk.pen.settingui;

// Posted when the layout is shown: fits the background to the mode shown.
final class SpenSettingPenLayout$ExpandBarOnShowRunnable
  implements Runnable
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$ExpandBarOnShowRunnable(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void run()
  {
    this.layout.setExpandBarPosition(this.layout.mWindowHeight);
  }
}
