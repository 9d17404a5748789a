/*
 * Closes the colour picker tool, either from its exit button or after a picked colour is applied.
 * It undoes what onPickColor(-1) set: the tool flag, the visible picker and the canvas tool
 * actions.
 */
package com.samsung.android.sdk.pen.settingui;

import android.view.View;

// The colour picker tool's exit button closes the tool and gives the canvas back its tool actions.
final class SpenSettingPenLayout$ExitButtonListener
  implements View.OnClickListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$ExitButtonListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onClick(View v)
  {
    hideColorPicker(this.layout);
  }

  static void hideColorPicker(SpenSettingPenLayout layout)
  {
    layout.isColorPickerTool = false;
    layout.mColorPickerSetting.hide();
    if (layout.mSettingViewInterface != null)
    {
      // Restores the actions saved when the tool opened. Without a canvas interface, neither the
      // saving nor the restoring takes place.
      layout.mSettingViewInterface.setToolTypeAction(2, layout.mPreCanvasPenAction);
      layout.mSettingViewInterface.setToolTypeAction(1, layout.mPreCanvasFingerAction);
      layout.mSettingViewInterface.setToolTypeAction(3, layout.mPreCanvasMouseAction);
    }
    if (layout.mSpuitVisibilityListener != null)
      layout.mSpuitVisibilityListener.onVisibilityChanged(View.GONE);
  }
}
