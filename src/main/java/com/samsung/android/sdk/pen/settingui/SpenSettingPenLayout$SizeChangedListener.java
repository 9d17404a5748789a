package com.samsung.android.sdk.pen.settingui;

import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;

// A size chosen in the size row becomes the pen's size, on the pen and the canvas.
final class SpenSettingPenLayout$SizeChangedListener
  implements SpenHandwritingSizeView.ActionListener
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$SizeChangedListener(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void onSizeChanged(int size)
  {
    if (this.this$0.mSettingInfo == null)
      return;
    this.this$0.mSettingInfo.size = size;
    SpenPenInterface pen = this.this$0.getPenInterface();
    if (pen != null)
      pen.setSize(size);
    if ((this.this$0.mSettingViewPenInterface != null) && (this.this$0.mViewMode != 12))
      this.this$0.mSettingViewPenInterface.setPenSettingInfo(this.this$0.mSettingInfo);
  }
}
