package com.samsung.android.sdk.pen.settingui;

// Told when the layout is shown or hidden.
public interface SpenSettingPenLayout$ViewListener
{
  void onVisibilityChanged(int visibility);
}
