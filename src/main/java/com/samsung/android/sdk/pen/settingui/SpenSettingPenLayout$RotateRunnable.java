package com.samsung.android.sdk.pen.settingui;

// Runs a second after setPosition: rotation may move the layout again.
final class SpenSettingPenLayout$RotateRunnable
  implements Runnable
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$RotateRunnable(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void run()
  {
    this.this$0.mNeedRotateWhenSetPosition = true;
  }
}
