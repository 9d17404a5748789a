package com.samsung.android.sdk.pen.settingui;

// Listener for the scroll view's scrolls; the scroll view calls none of its members.
final class SpenSettingPenLayout$ScrollViewListener
  implements SpenPenScrollView.scrollChangedListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$ScrollViewListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }
}
