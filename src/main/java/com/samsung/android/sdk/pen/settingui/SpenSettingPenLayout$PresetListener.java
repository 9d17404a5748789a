package com.samsung.android.sdk.pen.settingui;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;

// Told when the current pen is added as a preset.
public interface SpenSettingPenLayout$PresetListener
{
  void onAdded(SpenSettingPenInfo info);
}
