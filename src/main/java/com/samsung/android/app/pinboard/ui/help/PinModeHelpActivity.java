/*
 * Runs a scripted, step-by-step tutorial on mock screens, each step shown as a layout behind an
 * animated help dialog with a text bubble. showGuide (or showGuide_horizontal in landscape) picks
 * the screen and dialog for a step, then stores the following step in guide_step, so guide_step
 * always names the step that comes next. Steps 1 and 2 advance on a timer started when the bubble
 * animation ends, step 3 advances when the pen draws a large enough stroke across a target band,
 * and later steps advance through taps handled by onTouchEvent or addOnClickListener. Every path
 * moves on by dismissing the dialog and calling showGuide(guide_step), and the final step closes
 * the activity after two seconds.
 */
package com.samsung.android.app.pinboard.ui.help;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenView;

import java.util.ArrayList;

public class PinModeHelpActivity extends Activity {

    /**
     * The one dialog in use; createDialog replaces it for each step, and dismissGuide dismisses it
     * and sets it to null, which the timer and pen handlers check before acting.
     */
    private TwHelpAnimatedDialog mHelpDialog = null;
    private View.OnClickListener mListener = null;

    private View viewGuidePointer = null;// point view for ending step
    private View viewGuideContainer = null;// point view for ending step
    private View viewGuideCloseBtn = null;// point view for ending step

    private LinearLayout mMainScreen;
    private Rect scrapbookerPos; // position of Scrapbooker
    private Rect sampleCell; // position of first cell (involved image)
    /**
     * Set in onStop so that onResume knows to rebuild the step that was on screen.
     */
    private boolean isStoped = false;

    /**
     * Only posts mHelpExitRunnable for the final step, and onDestroy removes that callback so the
     * dismiss and finish cannot run after the activity is gone.
     */
    private Handler mHandler = null;
    private Runnable mHelpExitRunnable = null;

    private String TAG = "PinModeHelpActivity";
    private final int STEP_0_IMAGE_NONE = 0;
    private final int STEP_1_ORIGNAL_IMAGE = 1;
    private final int STEP_2_IMAGE_PINMODE_SELECTION = 2;
    private final int STEP_3_IMAGE_GUIDELINED = 3;
    private final int STEP_4_SELECT_CATEGORY = 4;
    private final int STEP_5_SAVE_CATEGORY = 5;
    private final int STEP_6_IMAGE_SCRAPED = 6;
    private final int STEP_7_IMAGE_DETAIL = 7;
    private final int STEP_8_FINISH = 8;
    /**
     * Start offset of the first bubble's scale animation, 7 * 50 = 350 ms, against 150 ms for
     * every other bubble.
     */
    private final long BUBBLE_ANIMATION_DELAY = 7 * 50L;
    /**
     * Wait before an automatic page turn, counted from the end of the bubble animation: 350 + 2300
     * = 2650 ms.
     */
    private final long NEXT_PAGE_DELAY_TIME = BUBBLE_ANIMATION_DELAY + 2300L;
        /**
         * Wait after a pen lift before the drawn stroke is measured and cleared.
         */
        private final long NEXT_TOUCHUP_DELAY_TIME = 500L;
        /**
         * The two message codes used by nextStepHandler.
         */
        private final int WAIT_FOR_NEXT_PAGE = 1;
    private final int WAIT_FOR_SPEN_TOUCH_UP = 2;
    /**
     * Pixel size that a drawn stroke's bounding box must exceed in width or height to pass step 3.
     */
    private final int MINIMUM_DIFFRENCE_RECT = 300;

    // Canvas
    private SpenNoteDoc mNoteDoc;
    private SpenPageDoc mPageDoc;
    private SpenView mSpenView;
    private RelativeLayout mCanvasLayout;
    private boolean bSpecificCondition = false;// drawing check for the
                                               // guideline step
    private Rect targetDrawRect = new Rect();// only receiving valid event on
                                             // this specific rect.
    private boolean bContainIn = false;

    /**
     * Holds the step to show next, not the one on screen: showing step 3 sets it to 4, so callers
     * that need to redraw the current step pass guide_step - 1.
     */
    int guide_step = STEP_0_IMAGE_NONE;
    /**
     * Set by steps 1 and 2 only; the first bubble animation to end clears it after starting the
     * delayed page turn.
     */
    private boolean autoNextPage = false;

    /**
     * Requests the longer start offset for the next bubble animation built; getBubbleAniSet clears
     * it once used.
     */
    private boolean mDelayAnimation = false;
    /**
     * True while a WAIT_FOR_NEXT_PAGE message is pending, so a new request can remove it first.
     */
    private boolean bWaitingDelayMessage = false;
    private boolean bDiscardMessage = false;// timing issue when next step-step
                                            // came.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, so the title is removed
        // before the first layout is set.
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // make mode FULL-Screen
        getWindow().setAttributes(lp);

        requestWindowFeature(Window.FEATURE_NO_TITLE);//remove title
        setContentView(R.layout.pin_mode_help_layout);
        mMainScreen = (LinearLayout) findViewById(R.id.main_screen);
        // Reads the tap rectangles once, in pixels, from dimension resources.
        initPos();

        showGuide(STEP_1_ORIGNAL_IMAGE);

        // Created after the first step is shown; only the final step posts to it.
        mHandler = new Handler();
        mHelpExitRunnable = new Runnable() {

            @Override
            public void run() {
                dismissGuide();
                finish();
            }
        };

    }

    @Override
    protected void onDestroy() {
        if (mHandler != null && mHelpExitRunnable != null) {
            // Drops a pending exit so finish is not called on an activity already being destroyed.
            mHandler.removeCallbacks(mHelpExitRunnable);
            mHandler = null;
        }
        spenDestroy();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStoped) {
            // guide_step already names the next step, so subtracting one redraws the step that was
            // visible before the stop.
            showGuide(guide_step - 1);
            isStoped = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed on stop and rebuilt in onResume, since showGuide recreates it
        // from the step number alone.
        dismissGuide();
        isStoped = true;
        if (nextStepHandler != null) {
            nextStepHandler.removeMessages(WAIT_FOR_NEXT_PAGE);
            nextStepHandler.removeMessages(WAIT_FOR_SPEN_TOUCH_UP);
            bWaitingDelayMessage = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Caution : guide_step is already increase....

        dismissGuide();
        // Rebuilds the current step so it picks up the layouts for the new orientation; after the
        // final step guide_step is 0, so this passes -1, which matches no case.
        showGuide(guide_step - 1);
    }

    public void showGuide(int step) {
        // Landscape uses a parallel set of _land layouts with the same step order and guide_step
        // updates.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showGuide_horizontal(step);
            return;
            }

        if (mHelpDialog == null) {
            mHelpDialog = new TwHelpAnimatedDialog(this);
        }
        switch (step) {
            case STEP_0_IMAGE_NONE:
                break;
            case STEP_1_ORIGNAL_IMAGE:
                // Step 1 keeps the layout set in onCreate and only swaps its background.
                mMainScreen.setBackgroundResource(R.drawable.help_global_1);
                createDialog(R.layout.pin_mode_help_step_1, TwHelpDialog.TouchMode.TRANSPARENT);
                guide_step = STEP_2_IMAGE_PINMODE_SELECTION;
                autoNextPage = true;
                break;
            case STEP_2_IMAGE_PINMODE_SELECTION:
                setContentView(R.layout.pin_mode_help_step_2_mainscreen);
                createDialog(R.layout.pin_mode_help_step_2, TwHelpDialog.TouchMode.TRANSPARENT);
                guide_step = STEP_3_IMAGE_GUIDELINED;
                autoNextPage = true;
                break;
            case STEP_3_IMAGE_GUIDELINED:
                setContentView(R.layout.pin_mode_help_layout);
                // The pen canvas is attached to canvas_layout inside the layout set just above, so
                // this call has to follow that setContentView.
                initSPenSDK();
                createDialog(R.layout.pin_mode_help_step_3, TwHelpDialog.TouchMode.TRANSPARENT);
                guide_step = STEP_4_SELECT_CATEGORY;
                bSpecificCondition = true;// for
                                          // check
                                          // is
                                          // valid.
                break;
            case STEP_4_SELECT_CATEGORY:
                setContentView(R.layout.pin_mode_help_step_4_mainscreen);
                // From step 4 on, the dialog uses OPAQUE touch mode for steps 4 to 6, and the step
                // advances through the click listeners added next.
                createDialog(R.layout.pinit_scrapbook_help_step_4, TwHelpDialog.TouchMode.OPAQUE);
                addOnClickListener();
                guide_step = STEP_5_SAVE_CATEGORY;
                break;
            case STEP_5_SAVE_CATEGORY:
                // Steps 4 and 5 share the same mock screen and differ only in the dialog shown
                // over it.
                setContentView(R.layout.pin_mode_help_step_4_mainscreen);
                createDialog(R.layout.pinit_scrapbook_help_step_5, TwHelpDialog.TouchMode.OPAQUE);
                addOnClickListener();
                guide_step = STEP_6_IMAGE_SCRAPED;
                break;
            case STEP_6_IMAGE_SCRAPED:
                setContentView(R.layout.pin_mode_help_step_6_mainscreen);
                createDialog(R.layout.pinit_scrapbook_help_step_6, TwHelpDialog.TouchMode.OPAQUE);
                addOnClickListener();
                guide_step = STEP_7_IMAGE_DETAIL;
                break;
            case STEP_7_IMAGE_DETAIL:
                setContentView(R.layout.pin_mode_help_step_7_mainscreen);
                createDialog(R.layout.pinit_scrapbook_help_step_7, TwHelpDialog.TouchMode.TRANSPARENT);
                addOnClickListener();
                guide_step = STEP_8_FINISH;
                break;
            case STEP_8_FINISH:
                // Resetting to 0 ends the sequence; the exit runnable dismisses the dialog and
                // finishes the activity 2000 ms later.
                guide_step = STEP_0_IMAGE_NONE;
                createDialog(R.layout.pinit_scrapbook_help_step_8_end, TwHelpDialog.TouchMode.TRANSPARENT);
                mHandler.postDelayed(mHelpExitRunnable, 2000);
                break;
            default:
                break;
        }
        // The bubble text is filled in after the dialog exists, because it is looked up inside the
        // dialog's content.
        showGuideText(step);

    }

    /**
     * Same flow as showGuide with landscape layouts; the end dialog of step 8 is shared by both
     * orientations.
     */
    public void showGuide_horizontal(int step) {

        if (mHelpDialog == null) {
            mHelpDialog = new TwHelpAnimatedDialog(this);
        }
        switch (step) {
            case STEP_0_IMAGE_NONE:
            break;
        case STEP_1_ORIGNAL_IMAGE:
            mMainScreen.setBackgroundResource(R.drawable.help_global_1_land);
            createDialog(R.layout.pin_mode_help_step_1_land, TwHelpDialog.TouchMode.TRANSPARENT);
            guide_step = STEP_2_IMAGE_PINMODE_SELECTION;
            autoNextPage = true;
            break;
        case STEP_2_IMAGE_PINMODE_SELECTION:
            setContentView(R.layout.pin_mode_help_step_2_mainscreen_land);
            createDialog(R.layout.pin_mode_help_step_2_land, TwHelpDialog.TouchMode.TRANSPARENT);
            guide_step = STEP_3_IMAGE_GUIDELINED;
            autoNextPage = true;
            break;
        case STEP_3_IMAGE_GUIDELINED:
            setContentView(R.layout.pin_mode_help_layout_land);
            initSPenSDK();
            createDialog(R.layout.pin_mode_help_step_3_land, TwHelpDialog.TouchMode.TRANSPARENT);
            guide_step = STEP_4_SELECT_CATEGORY;
            bSpecificCondition = true;// for
                                      // check
                                      // is
                                      // valid.
            break;
        case STEP_4_SELECT_CATEGORY:
            setContentView(R.layout.pin_mode_help_step_4_mainscreen_land);
            createDialog(R.layout.pinit_scrapbook_help_step_4_land, TwHelpDialog.TouchMode.OPAQUE);
            addOnClickListener();
            guide_step = STEP_5_SAVE_CATEGORY;
            break;
        case STEP_5_SAVE_CATEGORY:
            setContentView(R.layout.pin_mode_help_step_4_mainscreen_land);
            createDialog(R.layout.pinit_scrapbook_help_step_5_land, TwHelpDialog.TouchMode.OPAQUE);
            addOnClickListener();
            guide_step = STEP_6_IMAGE_SCRAPED;
            break;
        case STEP_6_IMAGE_SCRAPED:
            setContentView(R.layout.pin_mode_help_step_6_mainscreen_land);
            createDialog(R.layout.pinit_scrapbook_help_step_6_land, TwHelpDialog.TouchMode.OPAQUE);
            addOnClickListener();
            guide_step = STEP_7_IMAGE_DETAIL;
            break;
        case STEP_7_IMAGE_DETAIL:
            setContentView(R.layout.pin_mode_help_step_7_mainscreen_land);
            createDialog(R.layout.pinit_scrapbook_help_step_7_land, TwHelpDialog.TouchMode.TRANSPARENT);
            addOnClickListener();
            guide_step = STEP_8_FINISH;
            break;
        case STEP_8_FINISH:
            guide_step = STEP_0_IMAGE_NONE;
            createDialog(R.layout.pinit_scrapbook_help_step_8_end, TwHelpDialog.TouchMode.TRANSPARENT);
            mHandler.postDelayed(mHelpExitRunnable, 2000);
            break;
        default:
            break;
        }
        showGuideText(step);
    }

    public void showGuideText(int step) {
        // Layouts without a summary TextView get no text and no second bubble animation.
        TextView tv = (TextView) mHelpDialog.findViewById(R.id.guide_bubble_summary);
        if (tv == null) {
            return;
        }
        tv.setTextColor(getResources().getColor(R.color.help_text_black));
        switch (step) {

            case STEP_1_ORIGNAL_IMAGE:
                // Set after createDialog has already built the frame's animation, so only the step
                // 1 text bubble gets the 350 ms offset.
                mDelayAnimation = true;
                tv.setText(getString(R.string.help_save_from_scrapbooking_text_1));

                break;
            case STEP_2_IMAGE_PINMODE_SELECTION:
                tv.setText(getString(R.string.help_save_from_scrapbooking_text_2));
                break;
            case STEP_3_IMAGE_GUIDELINED:
                tv.setText(getString(R.string.help_save_from_scrapbooking_text_3));
                break;
            case STEP_4_SELECT_CATEGORY:
                tv.setText(getString(R.string.help_save_from_scrapbooking_text_4));
                break;
            case STEP_5_SAVE_CATEGORY:
                tv.setText(getString(R.string.help_save_from_scrapbooking_text_5));
                break;
            case STEP_6_IMAGE_SCRAPED:
                tv.setText(getString(R.string.help_save_from_scrapbooking_text_6));
                break;
            case STEP_7_IMAGE_DETAIL:
                tv.setText(getString(R.string.help_save_from_scrapbooking_text_7));
                break;
            case STEP_8_FINISH:
                tv.setText(getString(R.string.help_tutorial_complete));

                break;
            default:
                break;
        }
        // Each call builds a new AnimationSet with its own end listener, so the frame and the text
        // each report an end, and the autoNextPage flag lets only the first start the timer.
        tv.setAnimation(getBubbleAniSet());
    }

    public void dismissGuide() {
        if (mHelpDialog != null) {
            mHelpDialog.dismiss();
            mHelpDialog = null;
        }
        // Dropping the listener reference along with the dialog; the next step builds a new one if
        // it needs it.
        mListener = null;
    }

    private void createDialog(int layoutID, TwHelpDialog.TouchMode touchTranceparent) {
        // Any dialog still showing is closed first so only one help dialog is on screen at a time.
        if (mHelpDialog != null && mHelpDialog.isShowing()) {
            mHelpDialog.dismiss();
            mHelpDialog = null;
        }
        if (mHelpDialog == null) {
            mHelpDialog = new TwHelpAnimatedDialog(this);
        }
        mHelpDialog.setShowWrongInputToast(true);
        mHelpDialog.setOwnerActivity(this);
        mHelpDialog.setTouchTransparencyMode(touchTranceparent);
        mHelpDialog.setContentView(layoutID);
        // Not cancelable, so Back does not close the dialog and leave the tutorial with no step
        // shown.
        mHelpDialog.setCancelable(false);
        // Steps whose layout has guide_framelayout get the pop-in animation on the whole bubble.
        FrameLayout framelayout = (FrameLayout) mHelpDialog.findViewById(R.id.guide_framelayout);
        if (framelayout != null) {
            framelayout.setAnimation(getBubbleAniSet());
        }
        mHelpDialog.show();

    }

    private AnimationSet getBubbleAniSet() {

        // Passing true makes the three child animations share one interpolator.
        AnimationSet aniSet = new AnimationSet(true);

        // Grows the bubble from 60% to 104% around its center for 216 ms.
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.6f, 1.04f, 0.6f, 1.04f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(216);
        if (mDelayAnimation) {
            scaleAnimation1.setStartOffset(BUBBLE_ANIMATION_DELAY);
            mDelayAnimation = false;
        } else {
            // Default offset of 150 ms, so the ordinary bubble's first scale runs from 150 to 366
            // ms.
            scaleAnimation1.setStartOffset(3 * 50);
        }

        // Fades in over the first 250 ms, with no offset.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(250);

        // Settles from 104% back to full size around the center, running from 216 to 299 ms.
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.04f, 1f, 1.04f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(83);//50+33
        scaleAnimation2.setStartOffset(216);

        aniSet.addAnimation(scaleAnimation1);
        aniSet.addAnimation(alphaAnimation);
        aniSet.addAnimation(scaleAnimation2);

        aniSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {// as soon as
                                                             // animation is
                                                             // finished, goto
                                                             // next-step
                if (autoNextPage) {
                        // Schedules the page turn 2650 ms after the animation ends; steps 3 to 8
                        // never set autoNextPage, so their animations end without scheduling
                        // anything.
                        delaySecondsNextStep(NEXT_PAGE_DELAY_TIME);

                    autoNextPage = false;
                }
            }
        });
        return aniSet;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches reaching the activity are read in raw view pixels and compared with the
        // rectangles from initPos.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int curAction = event.getAction();
        boolean doCloseCurPage = false;// as soon as touched, close current page
                                       // and then goto next page

        if (guide_step == STEP_3_IMAGE_GUIDELINED && curAction == MotionEvent.ACTION_UP) {
            if (scrapbookerPos.contains(x, y)) {

                // Replaces the mock screen with a blank view and plays the click sound through
                // that view before the next step is built.
                TextView dummy1 = new TextView(getApplicationContext());
                dummy1.setText(" ");
                setContentView(dummy1);
                dummy1.playSoundEffect(SoundEffectConstants.CLICK);

                doCloseCurPage = true;

                // The WAIT_FOR_NEXT_PAGE handler checks this flag and does nothing when it is
                // true, so the timer still pending from step 2 cannot advance the tutorial a
                // second time.
                bDiscardMessage = true;// timing issue if help-step is too short..
            }
        }

        boolean bContains = false;
        bContains = sampleCell.contains(x, y);
        // guide_step equal to 7 means step 6 is on screen; lifting inside the sample cell
        // advances, while any touch outside it shows the dialog's toast.
        if (guide_step == STEP_7_IMAGE_DETAIL && curAction == MotionEvent.ACTION_UP && bContains) {
            TextView dummy2 = new TextView(getApplicationContext());
            dummy2.setText(" ");
            setContentView(dummy2);
            dummy2.playSoundEffect(SoundEffectConstants.CLICK);
            doCloseCurPage = true;
        } else if (guide_step == STEP_7_IMAGE_DETAIL && !bContains && mHelpDialog != null) {
                           mHelpDialog.getTwHelpDialogToast().show();//some toast popup
        }

        // Both tap paths converge here; showGuide(guide_step) shows the step already stored as
        // next.
        if (doCloseCurPage && mHelpDialog != null) {
            dismissGuide();
            showGuide(guide_step);
        }

        return super.onTouchEvent(event);
    }

    // Next step
    private Handler nextStepHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case WAIT_FOR_NEXT_PAGE:
                    bWaitingDelayMessage = false;
                    // A null dialog means the activity was stopped or the step was already
                    // changed, so a late message is ignored.
                    if (mHelpDialog != null && bDiscardMessage == false) {
                        dismissGuide();
                        bDiscardMessage = false;
                        showGuide(guide_step);
                    }
                    break;
                case WAIT_FOR_SPEN_TOUCH_UP:
                    int difWidth = 0;
                    int difHeight = 0;
                    // mSpenView becomes null after spenDestroy, so a touch-up message that arrives
                    // after step 3 has ended does nothing.
                    if (mHelpDialog != null && mPageDoc != null && mSpenView != null) {

                        // Bounding box of everything drawn so far; a stroke from x=100 to x=500
                        // gives a width of 400, which passes the 300 limit.
                        RectF drawnRect = mPageDoc.getDrawnRectOfAllObject();
                        if (drawnRect != null) {

                            difWidth = (int) Math.abs((drawnRect.right - drawnRect.left));
                            difHeight = (int) Math.abs((drawnRect.top - drawnRect.bottom));

                            com.samsung.android.app.pinboard.util.SemLogger.info(TAG, "drawnRect.dif width = " + difWidth);
                            com.samsung.android.app.pinboard.util.SemLogger.info(TAG, "drawnRect.dif height = " + difHeight);
                        }
                        // Clears the strokes after every pen lift, so each attempt is measured on
                        // its own.
                        ArrayList<SpenObjectBase> objList = mPageDoc.getObjectList(1);

                        for (SpenObjectBase obj : objList) {
                            mPageDoc.removeObject(obj);
                        }
                        mSpenView.update();
                        // Both conditions are needed: some move event had to fall inside
                        // targetDrawRect, and the box must be wider or taller than 300 px; a 250
                        // by 250 scribble inside the band fails and the user tries again.
                        if (bContainIn && (difWidth > MINIMUM_DIFFRENCE_RECT ||
                                    difHeight > MINIMUM_DIFFRENCE_RECT)) {
                            dismissGuide();
                            spenDestroy();
                            showGuide(guide_step);
                            // Stops the pen listener from posting further measurements once the
                            // step is passed.
                            bSpecificCondition = false;
                        }
                        // Reset after every measurement, so the next stroke has to enter the band
                        // again.
                        bContainIn = false;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Keeps at most one page-turn message pending: an earlier one is removed before the new delay
     * starts.
     */
    private void delaySecondsNextStep(long miliSec) {
        if (bWaitingDelayMessage) {
            nextStepHandler.removeMessages(WAIT_FOR_NEXT_PAGE);
        }
        Message msg = new Message();
        msg.what = WAIT_FOR_NEXT_PAGE;
        nextStepHandler.sendMessageDelayed(msg, miliSec);
        bWaitingDelayMessage = true;
    }

    /**
     * Makes one view of the current dialog advance the tutorial on click, preferring the hand
     * pointer, then the close button, then the whole container.
     */
    public void addOnClickListener() {
        if (mHelpDialog != null) {
                 viewGuidePointer = mHelpDialog.findViewById(R.id.guide_hand_pointer);

            viewGuideCloseBtn = mHelpDialog.findViewById(R.id.close_button);

            if (viewGuidePointer != null) {
                viewGuidePointer.setClickable(true);
                mListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                             // The listener clears itself before moving on, so a second quick
                             // click cannot skip a step.
                             viewGuidePointer.setOnClickListener(null);
                        dismissGuide();
                        showGuide(guide_step);
                    }
                };
                viewGuidePointer.setOnClickListener(mListener);
            } else if (viewGuideCloseBtn != null) {
                viewGuideCloseBtn.setClickable(true);
                mListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        viewGuideCloseBtn.setOnClickListener(null);
                        dismissGuide();
                        showGuide(guide_step);
                    }
                };

                viewGuideCloseBtn.setOnClickListener(mListener);
            } else {

                // Looked up only when the dialog has neither a pointer nor a close button; if it
                // has none of the three, the step offers no click target here.
                viewGuideContainer = mHelpDialog.findViewById(R.id.guide_view_container);

                if (viewGuideContainer != null) {
                    viewGuideContainer.setClickable(true);
                    mListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            viewGuideContainer.setOnClickListener(null);
                            dismissGuide();
                            showGuide(guide_step);
                        }
                    };
                    viewGuideContainer.setOnClickListener(mListener);
                }
            }
        }
    }

    private void initSPenSDK() {
        // Tears down a canvas left from an earlier visit to step 3, such as after a rotation,
        // before a new one is made.
        if (mSpenView != null) {
            spenDestroy();
        }

        Spen spenSdk = new Spen();
        try {
            // A failed initialization is printed and ignored, and the view is still created.
            spenSdk.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSpenView = new SpenView(this);
        mSpenView.setBlankColor(0xffffff);
        mSpenView.setToolTypeAction(2, 2);
        mSpenView.setZoomable(false);
        mSpenView.setToolTipEnabled(true);
        mCanvasLayout = (RelativeLayout) findViewById(R.id.canvas_layout);
        mCanvasLayout.addView(mSpenView);
        // The listener only observes: it returns false, so the SpenView still draws the stroke
        // itself.
        mSpenView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only true during step 3; it is cleared when the stroke check passes.
                if (bSpecificCondition) {

                    int action = event.getAction();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                            Message msg = new Message();
                            msg.what = WAIT_FOR_SPEN_TOUCH_UP;
                            // Measurement waits 500 ms after the lift, and each lift posts its own
                            // message.
                            nextStepHandler.sendMessageDelayed(msg, NEXT_TOUCHUP_DELAY_TIME);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // One move point inside the band is enough to mark the stroke as
                            // crossing it.
                            if (targetDrawRect.contains(x, y)) {
                                bContainIn = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        initPage();
        initSettingInfo();
    }

    private void initPage() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        com.samsung.android.app.pinboard.util.SemLogger.debug(TAG, "initPage width = " + dm.widthPixels + " height = " + dm.heightPixels);
        try {
            // The note document is sized to the full display in pixels, matching the touch
            // coordinates compared with targetDrawRect.
            mNoteDoc = new SpenNoteDoc(this, dm.widthPixels, dm.heightPixels);
            mPageDoc = mNoteDoc.appendPage();
            mPageDoc.setBackgroundColor(0x000000);
            // Recording is stopped and history cleared so the practice strokes keep no undo
            // history.
            mPageDoc.stopRecord();
            mPageDoc.clearHistory();
            mSpenView.setPageDoc(mPageDoc, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSettingInfo() {
        SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
        penInfo.name = "com.samsung.android.sdk.pen.pen.preload.Pencil";
        // Draws with the preload pencil in a fixed blue at size 30.
        penInfo.color = Color.rgb(0x38, 0xa8, 0xff);
        penInfo.size = 30;
        mSpenView.setPenSettingInfo(penInfo);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape target is the middle third of the screen in both directions, for example
            // 640 to 1280 across and 360 to 720 down on a 1920 by 1080 display.
            targetDrawRect.set(dm.widthPixels / 3, dm.heightPixels / 3, dm.widthPixels / 3 * 2, dm.heightPixels / 3 * 2);
        } else {
            // Portrait target is the full width and the middle third of the height, for example
            // rows 640 to 1280 on a 1920 pixel tall display.
            targetDrawRect.set(0, dm.heightPixels / 3, dm.widthPixels, dm.heightPixels / 3 * 2);
        }
    }

    private void spenDestroy() {
        if (mSpenView != null) {
            // Closes the controls first, then discards the document, then closes the view, and
            // nulls both fields so the touch-up handler skips its work.
            mSpenView.closeControl();
            try {
                mNoteDoc.discard();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNoteDoc = null;
            mSpenView.close();
            mSpenView = null;
        }
    }

    private void initPos() {

        // getDimension returns pixels for the current display, truncated here to int; the
        // rectangles are read once in onCreate.
        scrapbookerPos =
                new Rect((int) getResources().getDimension(R.dimen.help_scrapbooker_image_left),
                        (int) getResources().getDimension(R.dimen.help_scrapbooker_image_top),
                        (int) getResources().getDimension(R.dimen.help_scrapbooker_image_right),
                        (int) getResources().getDimension(R.dimen.help_scrapbooker_image_bottom));
        // Tap area used while step 6 is on screen; touches outside it show the dialog's toast
        // instead of advancing.
        sampleCell =
                new Rect((int) getResources().getDimension(R.dimen.help_samplecell_image_left),
                        (int) getResources().getDimension(R.dimen.help_samplecell_image_top),
                        (int) getResources().getDimension(R.dimen.help_samplecell_image_right),
                        (int) getResources().getDimension(R.dimen.help_samplecell_image_bottom));

    }

}
