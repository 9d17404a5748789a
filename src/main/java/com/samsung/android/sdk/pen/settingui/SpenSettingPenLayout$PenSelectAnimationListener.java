/*
 * Ends a pen selection animation by clearing the animation on the newly chosen button (mAnimIndex)
 * and on the previously chosen one (mPrevAnimIndex). It then sets both indices to -1 so that no
 * button is marked as animating.
 */
package com.samsung.android.sdk.pen.settingui;

import android.view.animation.Animation;

// When the pen selection animation ends, the two buttons drop their animations.
final class SpenSettingPenLayout$PenSelectAnimationListener
  implements Animation.AnimationListener
{
  final SpenSettingPenLayout layout;

  SpenSettingPenLayout$PenSelectAnimationListener(SpenSettingPenLayout layout)
  {
    this.layout = layout;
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
    if (this.layout.mPenTypeView == null)
      return;
    // Each index is range-checked against the list, so -1 or an index past a shrunk list is
    // skipped instead of throwing.
    if ((this.layout.mAnimIndex >= 0) && (this.layout.mAnimIndex < this.layout.mPenTypeView.size()))
      this.layout.mPenTypeView.get(this.layout.mAnimIndex).clearAnimation();
    if ((this.layout.mPrevAnimIndex >= 0) && (this.layout.mPrevAnimIndex < this.layout.mPenTypeView.size()))
      this.layout.mPenTypeView.get(this.layout.mPrevAnimIndex).clearAnimation();
    this.layout.mAnimIndex = -1;
    this.layout.mPrevAnimIndex = -1;
  }
}
