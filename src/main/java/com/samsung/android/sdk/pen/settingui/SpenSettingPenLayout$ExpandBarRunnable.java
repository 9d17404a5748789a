package com.samsung.android.sdk.pen.settingui;

// Posted when the layout is shown or resized: fits the background to the window height.
final class SpenSettingPenLayout$ExpandBarRunnable
  implements Runnable
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$ExpandBarRunnable(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void run()
  {
    this.layout.setExpandBarPosition(this.layout.mWindowHeight);
  }
}
