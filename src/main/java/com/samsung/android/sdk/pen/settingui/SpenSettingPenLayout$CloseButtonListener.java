/*
 * Hides the pen setting layout when the close button is clicked. Setting GONE also frees the
 * layout's space in its parent.
 */
package com.samsung.android.sdk.pen.settingui;

import android.view.View;

// The close button hides the layout.
final class SpenSettingPenLayout$CloseButtonListener
  implements View.OnClickListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$CloseButtonListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onClick(View v)
  {
    this.layout.setVisibility(View.GONE);
  }
}
