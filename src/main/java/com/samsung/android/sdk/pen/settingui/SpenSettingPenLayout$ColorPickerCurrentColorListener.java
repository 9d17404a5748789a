package com.samsung.android.sdk.pen.settingui;

import android.view.View;

// A tap on the colour picker tool's colour takes that colour for the pen and closes the tool.
final class SpenSettingPenLayout$ColorPickerCurrentColorListener
  implements View.OnClickListener
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$ColorPickerCurrentColorListener(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void onClick(View v)
  {
    SpenSettingPenLayout$ColorPaletteChangeListener.applyColor(this.this$0, this.this$0.mColorPickerSetting.getColorPickerCurrentColor());
    SpenSettingPenLayout$ExitButtonListener.hideColorPicker(this.this$0);
  }
}
