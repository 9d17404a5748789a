package com.samsung.android.sdk.pen.settingui;

import android.view.View;

// A tap on the colour picker tool's colour takes that colour for the pen and closes the tool.
final class SpenSettingPenLayout$ColorPickerCurrentColorListener
  implements View.OnClickListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$ColorPickerCurrentColorListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onClick(View v)
  {
    SpenSettingPenLayout$ColorPaletteChangeListener.applyColor(this.layout, this.layout.mColorPickerSetting.getColorPickerCurrentColor());
    SpenSettingPenLayout$ExitButtonListener.hideColorPicker(this.layout);
  }
}
