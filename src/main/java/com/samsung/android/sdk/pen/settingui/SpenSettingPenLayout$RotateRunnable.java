package com.samsung.android.sdk.pen.settingui;

// Runs a second after setPosition: rotation may move the layout again.
final class SpenSettingPenLayout$RotateRunnable
  implements Runnable
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$RotateRunnable(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void run()
  {
    this.layout.mNeedRotateWhenSetPosition = true;
  }
}
