package com.samsung.android.sdk.pen.settingui;

import android.view.View;

// After the canvas is laid out anew (a rotation), the colour picker and a shown layout take their places in it again.
final class SpenSettingPenLayout$CanvasLayoutChangeListener
  implements View.OnLayoutChangeListener
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$CanvasLayoutChangeListener(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
  {
    if (this.this$0.mColorPickerSetting != null)
    {
      this.this$0.mColorPickerSetting.rotatePosition();
      this.this$0.mColorPickerSetting.mIsRotated = false;
    }
    if ((this.this$0.mIsRotated) && (this.this$0.getVisibility() == View.VISIBLE))
    {
      this.this$0.mMovableRect.set(this.this$0.getMovableRect());
      if (this.this$0.mNeedRotateWhenSetPosition)
        this.this$0.rotatePosition();
      else
        this.this$0.setPosition(this.this$0.mLastSetPosition[0], this.this$0.mLastSetPosition[1]);
      this.this$0.mOldMovableRect.set(this.this$0.getMovableRect());
      this.this$0.mIsRotated = false;
    }
  }
}
