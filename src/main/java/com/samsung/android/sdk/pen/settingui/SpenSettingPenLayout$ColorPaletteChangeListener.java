package com.samsung.android.sdk.pen.settingui;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;

// A palette colour becomes the pen's colour; the last slot opens the gradation picker.
final class SpenSettingPenLayout$ColorPaletteChangeListener
  implements SpenHandwritingColorView.OnColorChangedListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$ColorPaletteChangeListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void colorChanged(int color, int index, String description)
  {
    if (index == 9)
      this.layout.showDialog();
    else
      applyColor(this.layout, color);
  }

  // Pens whose alpha counts keep their alpha; the colour goes to the pen, the canvas (except in
  // favorite mode) and the panel's views.
  static void applyColor(SpenSettingPenLayout layout, int color)
  {
    SpenSettingPenInfo info = layout.mSettingInfo;
    if (info == null)
      return;
    SpenPenInterface pen = layout.getPenInterface();
    if ((pen != null) && (pen.getPenAttribute(1)))
      info.color = (layout.mPenAlpha << 24 | 0xFFFFFF & color);
    else
      info.color = color;
    if (pen != null)
      pen.setColor(info.color);
    if ((layout.mSettingViewPenInterface != null) && (layout.mViewMode != SpenSettingPenLayout.VIEW_MODE_FAVORITE))
      layout.mSettingViewPenInterface.setPenSettingInfo(info);
    layout.mColorPaletteView.setColor(info.color);
    layout.mSizeView.setPenInfo(info);
    layout.mColorPickerSetting.setColorPickerColor(info.color);
  }
}
