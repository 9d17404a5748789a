package com.samsung.android.sdk.pen.settingui;

import android.view.View;

// The add button hands the current pen to the preset listener.
final class SpenSettingPenLayout$PresetAddButtonListener
  implements View.OnClickListener
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$PresetAddButtonListener(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void onClick(View v)
  {
    if (this.this$0.mPresetListener != null)
      this.this$0.mPresetListener.onAdded(this.this$0.getInfo());
  }
}
