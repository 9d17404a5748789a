package com.samsung.android.sdk.pen.settingui;

import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;

// A size chosen in the size row becomes the pen's size, on the pen and the canvas.
final class SpenSettingPenLayout$SizeChangedListener
  implements SpenHandwritingSizeView.ActionListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$SizeChangedListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onSizeChanged(int size)
  {
    if (this.layout.mSettingInfo == null)
      return;
    this.layout.mSettingInfo.size = size;
    SpenPenInterface pen = this.layout.getPenInterface();
    if (pen != null)
      pen.setSize(size);
    if ((this.layout.mSettingViewPenInterface != null) && (this.layout.mViewMode != SpenSettingPenLayout.VIEW_MODE_FAVORITE))
      this.layout.mSettingViewPenInterface.setPenSettingInfo(this.layout.mSettingInfo);
  }
}
