package com.samsung.android.sdk.pen.settingui;

// Posted when the layout is shown: fits the background to the mode shown.
final class SpenSettingPenLayout$ExpandBarOnShowRunnable
  implements Runnable
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$ExpandBarOnShowRunnable(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void run()
  {
    this.this$0.setExpandBarPosition(this.this$0.mWindowHeight);
  }
}
