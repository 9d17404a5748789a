/*
 * Key handler for pen buttons: releasing Enter or the D-pad centre key calls penTypePerformClick
 * on the button and returns the negation of its result, while key presses and all other keys
 * return false and go on to default handling.
 */
package com.samsung.android.sdk.pen.settingui;

import android.view.KeyEvent;
import android.view.View;

// Enter or the centre key on a pen button selects its pen.
final class SpenSettingPenLayout$PenTypeKeyListener
  implements View.OnKeyListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$PenTypeKeyListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
    if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) && (event.getAction() == KeyEvent.ACTION_UP))
      return !this.layout.penTypePerformClick(v);
    return false;
  }
}
