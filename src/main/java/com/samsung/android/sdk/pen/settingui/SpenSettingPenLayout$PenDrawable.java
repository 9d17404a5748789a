package com.samsung.android.sdk.pen.settingui;

import android.graphics.drawable.Drawable;

// A pen image set before the images are loaded, kept with its pen name until the layout is shown.
final class SpenSettingPenLayout$PenDrawable
{
  private Drawable mDrawable;
  private final String mName;

  SpenSettingPenLayout$PenDrawable(Drawable drawable, String name)
  {
    this.mDrawable = drawable;
    this.mName = name;
  }

  String getName()
  {
    return this.mName;
  }

  Drawable getImageDrawable()
  {
    return this.mDrawable;
  }

  void close()
  {
    if (this.mDrawable != null)
      this.mDrawable.setCallback(null);
    this.mDrawable = null;
  }
}
