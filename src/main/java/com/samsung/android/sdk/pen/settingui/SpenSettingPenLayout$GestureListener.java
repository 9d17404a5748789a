/*
 * Forwards scroll gestures detected on the title to the layout's onScroll; the other gestures do
 * nothing.
 */
package com.samsung.android.sdk.pen.settingui;

import android.view.GestureDetector;
import android.view.MotionEvent;

// Gestures on the title: scrolls go to the layout's onScroll.
final class SpenSettingPenLayout$GestureListener
  implements GestureDetector.OnGestureListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$GestureListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public boolean onDown(MotionEvent e)
  {
    // Returning false here and in the other callbacks tells the detector's caller that the event
    // was not consumed.
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e)
  {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e)
  {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    // Only the current event e2 is passed on. The distances and the starting event are ignored, so
    // onScroll works from e2's position alone.
    this.layout.onScroll(e2);
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e)
  {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    return false;
  }
}
