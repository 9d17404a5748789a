package com.samsung.android.sdk.pen.settingui;

// Posted after a size change: fits the background to the new height.
final class SpenSettingPenLayout$ExpandBarOnResizeRunnable
  implements Runnable
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$ExpandBarOnResizeRunnable(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void run()
  {
    this.layout.setExpandBarPosition(this.layout.mWindowHeight);
  }
}
