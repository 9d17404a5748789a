/*
 * Moves the colour picker tool and the pen setting layout back into place after the canvas view
 * changes layout. The colour picker is repositioned on every layout pass. The layout itself moves
 * only when mIsRotated is set and the layout is visible.
 */
package com.samsung.android.sdk.pen.settingui;

import android.view.View;

// After the canvas is laid out anew (a rotation), the colour picker and a shown layout take their places in it again.
final class SpenSettingPenLayout$CanvasLayoutChangeListener
  implements View.OnLayoutChangeListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$CanvasLayoutChangeListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
  {
    if (this.layout.mColorPickerSetting != null)
    {
      this.layout.mColorPickerSetting.rotatePosition();
      this.layout.mColorPickerSetting.mIsRotated = false;
    }
    if ((this.layout.mIsRotated) && (this.layout.getVisibility() == View.VISIBLE))
    {
      this.layout.mMovableRect.set(this.layout.getMovableRect());
      // Either the layout rotates its own position, or it returns to the stored last coordinates
      // given to setPosition.
      if (this.layout.mNeedRotateWhenSetPosition)
        this.layout.rotatePosition();
      else
        this.layout.setPosition(this.layout.mLastSetPosition[0], this.layout.mLastSetPosition[1]);
      // Clearing the flag makes later layout passes skip this block until the flag is set again.
      this.layout.mOldMovableRect.set(this.layout.getMovableRect());
      this.layout.mIsRotated = false;
    }
  }
}
