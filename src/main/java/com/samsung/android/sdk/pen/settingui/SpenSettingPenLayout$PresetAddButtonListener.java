package com.samsung.android.sdk.pen.settingui;

import android.view.View;

// The add button hands the current pen to the preset listener.
final class SpenSettingPenLayout$PresetAddButtonListener
  implements View.OnClickListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$PresetAddButtonListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onClick(View v)
  {
    if (this.layout.mPresetListener != null)
      this.layout.mPresetListener.onAdded(this.layout.getInfo());
  }
}
