/*
 * Plays a repeating hint animation on the guide_hand_pointer view of a full-screen help dialog
 * that inherits TwHelpDialog's touch handling. The three animations are loaded and given listeners
 * once, at construction. Attaching the dialog starts the show animation, and each listener's end
 * callback starts the next step. Control therefore runs show, fading, flashing, then fading and
 * flashing again while mAnimationCount stays above zero. The listeners share the count, and the
 * show animation's start callback resets it, so each restart through reStartAnimaion replays the
 * whole sequence. stopAnimation and reStartAnimaion look the view up again each time instead of
 * relying on the field.
 */
package com.samsung.android.app.pinboard.ui.help;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.android.app.pinboard.R;

public class TwHelpAnimatedDialog extends TwHelpDialog {

    /**
     * Set by findViewById on attach, stop and restart; the listeners act on whatever it last held.
     */
    private View mGoalAnimationView;

    private Animation mShowAnimation;
    private Animation mFadingAnimation;
    private Animation mFlashingAnimation;

    private static final int ANIMATION_COUNT = 2;
    /**
     * Remaining flashing rounds, set to ANIMATION_COUNT when show starts and lowered at each
     * flashing end; with 2 the run is show, fade, flash (1 left), fade, flash (0 left), then stop.
     */
    private int              mAnimationCount = 0;

    public TwHelpAnimatedDialog(Context context, int theme) {
        super(context, theme);
        // Java runs the listener field initializers after super returns, so the listeners exist
        // and getWindow is usable when init wires them up.
        init(context);
    }

    protected TwHelpAnimatedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public TwHelpAnimatedDialog(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mGoalAnimationView = findViewById(R.id.guide_hand_pointer);
        // A content view without guide_hand_pointer gets no animation started on any view.
        if(mGoalAnimationView!=null)//找到实现动画的view
            mGoalAnimationView.startAnimation(mShowAnimation);//找到这个view并给定一个渐变动画
        mShowAnimation.start();
    }

    private void init(Context context) {
        mShowAnimation = AnimationUtils.loadAnimation(context, R.anim.point_animation_show);
        mShowAnimation.setAnimationListener(mShowAnimationListener);
        mFadingAnimation = AnimationUtils.loadAnimation(context, R.anim.point_animation_fading);//徐徐消失
        mFadingAnimation.setAnimationListener(mFadingAnimationListener);
        mFlashingAnimation = AnimationUtils.loadAnimation(context, R.anim.point_animation_flashing);//loadAnimation加载动画资源
        mFlashingAnimation.setAnimationListener(mFlashingAnimationListener);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//FLAG_FULLSCREEN 全屏
    }

    /**
     * private AnimationListener mFadingAnimationListener连续渐变动画实现类
     */
    private Animation.AnimationListener mFadingAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            mGoalAnimationView.startAnimation(mFlashingAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    };
    /**
     * private AnimationListener mFlashingAnimationListener连续渐变动画实现类
     */
    private Animation.AnimationListener mFlashingAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            mAnimationCount--;
            if (mAnimationCount > 0) {
                mGoalAnimationView.startAnimation(mFadingAnimation);
            } else {
                // Clearing the animation with the count used up ends the chain, so no listener
                // fires again until a restart.
                mGoalAnimationView.setAnimation(null);
            }
        }

        @Override

        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    };

    /**
     * private AnimationListener mShowAnimationListener动画渐变实现类
     */
    private Animation.AnimationListener mShowAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hands over to fading; the show step runs only once per sequence.
            mGoalAnimationView.startAnimation(mFadingAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Resetting the count here, not in init, gives every restart a fresh set of rounds.
            mAnimationCount = ANIMATION_COUNT;
        }
    };

    public void stopAnimation() {
        mGoalAnimationView = findViewById(R.id.guide_hand_pointer);
        if (mGoalAnimationView != null) {
            mGoalAnimationView.setAnimation(null);
            // GONE also removes the pointer from layout; reStartAnimaion makes it VISIBLE again.
            mGoalAnimationView.setVisibility(View.GONE);
        }
    }

    public void reStartAnimaion() {

        mGoalAnimationView = findViewById(R.id.guide_hand_pointer);
        if (mGoalAnimationView != null) {
            // The show animation starts again from the beginning, and its start callback restores
            // the round count.
            mGoalAnimationView.startAnimation(mShowAnimation);
            mGoalAnimationView.setVisibility(View.VISIBLE);
        }
        mShowAnimation.start();
    }

}
