package com.samsung.android.sdk.pen.settingui;

import android.view.View;

// A tap on the colour picker tool's colour takes that colour for the pen and closes the tool.
final class SpenSettingPenLayout$9
  implements View.OnClickListener
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$9(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void onClick(View v)
  {
    SpenSettingPenLayout$4.applyColor(this.this$0, this.this$0.mColorPickerSetting.getColorPickerCurrentColor());
    SpenSettingPenLayout$8.hideColorPicker(this.this$0);
  }
}
