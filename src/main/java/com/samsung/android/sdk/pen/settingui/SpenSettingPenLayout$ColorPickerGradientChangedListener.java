/*
 * Handles a colour chosen in the gradation popup. The value -1 switches the canvas into the colour
 * picker tool, and any other value becomes the pen colour and a recent colour. The popup is
 * dismissed in both cases.
 */
package com.samsung.android.sdk.pen.settingui;

import android.view.View;

// A colour from the gradation picker becomes the pen's colour; -1 (the spoid) starts the colour picker tool on the canvas.
final class SpenSettingPenLayout$ColorPickerGradientChangedListener
  implements SpenColorGradationPopup.ColorPickerGradientChangedListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$ColorPickerGradientChangedListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onPickColor(int color)
  {
    if (color == -1)
    {
      layout.isColorPickerTool = true;
      if (layout.mSettingViewInterface != null)
      {
        // The current actions of the three tool types are saved first, so that hideColorPicker can
        // restore them when the tool closes.
        layout.mPreCanvasPenAction = layout.mSettingViewInterface.getToolTypeAction(2);
        layout.mPreCanvasFingerAction = layout.mSettingViewInterface.getToolTypeAction(1);
        layout.mPreCanvasMouseAction = layout.mSettingViewInterface.getToolTypeAction(3);
        // Each of tool types 2, 1 and 3 gets action 5 for as long as the tool stays open.
        layout.mSettingViewInterface.setToolTypeAction(2, 5);
        layout.mSettingViewInterface.setToolTypeAction(1, 5);
        layout.mSettingViewInterface.setToolTypeAction(3, 5);
      }
      layout.mColorPickerSetting.show();
      if (layout.mSpuitVisibilityListener != null)
        layout.mSpuitVisibilityListener.onVisibilityChanged(View.VISIBLE);
    }
    else
    {
      SpenSettingPenLayout$ColorPaletteChangeListener.applyColor(layout, color);
      // Only real colours are saved as recent colours; the -1 value never is.
      layout.mColorGradationPopup.saveRecentColors(color);
    }
    if (layout.mColorGradationPopup.isShowing())
      layout.mColorGradationPopup.dismiss();
  }
}
