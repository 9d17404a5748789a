package com.samsung.android.sdk.pen.settingui;

import android.view.animation.Animation;

// When the pen selection animation ends, the two buttons drop their animations.
final class SpenSettingPenLayout$PenSelectAnimationListener
  implements Animation.AnimationListener
{
  final SpenSettingPenLayout this$0;

  SpenSettingPenLayout$PenSelectAnimationListener(SpenSettingPenLayout layout)
  {
    this.this$0 = layout;
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    if (this.this$0.mPenTypeView == null)
      return;
    if ((this.this$0.mAnimIndex >= 0) && (this.this$0.mAnimIndex < this.this$0.mPenTypeView.size()))
      this.this$0.mPenTypeView.get(this.this$0.mAnimIndex).clearAnimation();
    if ((this.this$0.mPrevAnimIndex >= 0) && (this.this$0.mPrevAnimIndex < this.this$0.mPenTypeView.size()))
      this.this$0.mPenTypeView.get(this.this$0.mPrevAnimIndex).clearAnimation();
    this.this$0.mAnimIndex = -1;
    this.this$0.mPrevAnimIndex = -1;
  }
}
