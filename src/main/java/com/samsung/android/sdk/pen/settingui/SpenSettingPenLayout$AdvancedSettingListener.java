package com.samsung.android.sdk.pen.settingui;

import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;

// Listener for a pen's advanced settings; the pen calls none of its members.
final class SpenSettingPenLayout$AdvancedSettingListener
  implements SpenPenInterface.ChangeListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$AdvancedSettingListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }
}
