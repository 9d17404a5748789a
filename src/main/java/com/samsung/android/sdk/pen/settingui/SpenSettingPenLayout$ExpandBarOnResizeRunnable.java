package com.samsung.android.sdk.pen.settingui;

// Posted after a size change: fits the background to the new height.
final class SpenSettingPenLayout$ExpandBarOnResizeRunnable
  implements Runnable
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$ExpandBarOnResizeRunnable(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void run()
  {
    this.this$0.setExpandBarPosition(this.this$0.mWindowHeight);
  }
}
