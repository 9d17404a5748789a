package com.samsung.android.sdk.pen.settingui;

import android.view.View;

// The close button hides the layout.
final class SpenSettingPenLayout$CloseButtonListener
  implements View.OnClickListener
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$CloseButtonListener(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void onClick(View v)
  {
    this.this$0.setVisibility(View.GONE);
  }
}
