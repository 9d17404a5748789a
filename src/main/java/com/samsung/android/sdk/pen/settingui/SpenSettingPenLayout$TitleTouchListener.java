/*
 * Lets the title drag the whole layout. Every event goes to the gesture detector first; then, only
 * while mMoveSettingLayout is set, a press records the pointer's offset from the layout's margins
 * and each move places the layout at the pointer minus that offset.
 */
package com.samsung.android.sdk.pen.settingui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

// Dragging the title moves the layout inside the canvas while moving is on (a negative indicator position).
final class SpenSettingPenLayout$TitleTouchListener
  implements View.OnTouchListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$TitleTouchListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (this.layout.mGestureDetector != null)
      this.layout.mGestureDetector.onTouchEvent(event);
    if (!this.layout.mMoveSettingLayout)
      return true;
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)this.layout.getLayoutParams();
    switch (event.getActionMasked())
    {
    case MotionEvent.ACTION_DOWN:
      // Example: pressing at raw x 300 with a left margin of 100 stores 200, so a move to 350 asks
      // setPosition for 150 and the layout stays under the finger.
      this.layout.mXDelta = ((int)event.getRawX() - lp.leftMargin);
      this.layout.mYDelta = ((int)event.getRawY() - lp.topMargin);
      break;
    case MotionEvent.ACTION_MOVE:
      this.layout.mMovableRect.set(this.layout.getMovableRect());
      this.layout.setPosition((int)event.getRawX() - this.layout.mXDelta, (int)event.getRawY() - this.layout.mYDelta);
      break;
    default:
      break;
    }
    return true;
  }
}
