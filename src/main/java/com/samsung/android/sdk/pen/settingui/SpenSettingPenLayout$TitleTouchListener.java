package com.samsung.android.sdk.pen.settingui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

// Dragging the title moves the layout inside the canvas while moving is on (a negative indicator position).
final class SpenSettingPenLayout$TitleTouchListener
  implements View.OnTouchListener
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$TitleTouchListener(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (this.this$0.mGestureDetector != null)
      this.this$0.mGestureDetector.onTouchEvent(event);
    if (!this.this$0.mMoveSettingLayout)
      return true;
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)this.this$0.getLayoutParams();
    switch (event.getActionMasked())
    {
    case MotionEvent.ACTION_DOWN:
      this.this$0.mXDelta = ((int)event.getRawX() - lp.leftMargin);
      this.this$0.mYDelta = ((int)event.getRawY() - lp.topMargin);
      break;
    case MotionEvent.ACTION_MOVE:
      this.this$0.mMovableRect.set(this.this$0.getMovableRect());
      this.this$0.setPosition((int)event.getRawX() - this.this$0.mXDelta, (int)event.getRawY() - this.this$0.mYDelta);
      break;
    default:
      break;
    }
    return true;
  }
}
