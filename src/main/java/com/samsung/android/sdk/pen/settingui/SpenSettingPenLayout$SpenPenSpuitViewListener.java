package com.samsung.android.sdk.pen.settingui;

// Told when the colour picker tool is shown or hidden.
public interface SpenSettingPenLayout$SpenPenSpuitViewListener
{
  void onVisibilityChanged(int visibility);
}
