package com.samsung.android.sdk.pen.settingui;

// Posted when the layout is shown: fits the background to the mode shown.
final class SpenSettingPenLayout$1
  implements Runnable
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$1(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void run()
  {
    this.this$0.setExpandBarPosition(this.this$0.mWindowHeight);
  }
}
