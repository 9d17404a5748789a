/*
 * Runs a full-screen, step-by-step tutorial. Each step swaps the activity layout, shows a dialog
 * with an animated bubble and that step's text, and waits for a tap on the dialog's pointer, close
 * button or container. The tap dismisses the dialog and shows the next step. guide_step always
 * holds the step to show next, so showGuide(guide_step) moves forward and showGuide(guide_step -
 * 1) redraws the current page after a stop or a configuration change. On one page, taps on the
 * activity itself are tested against the sampleCell rectangle. The last step shows a closing
 * bubble and posts a runnable that dismisses it and finishes the activity after 2000 ms.
 */
package com.samsung.android.app.pinboard.ui.help;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.help.TwHelpDialog.TouchMode;

public class PinItScrapbookHelpActivity extends Activity {
	private TwHelpAnimatedDialog mHelpDialog = null;
	private OnClickListener mListener = null;
	private View viewGuidePointer = null;
	private View viewGuideContainer = null;
	private View viewGuideCloseBtn = null;

	/**
	 * Set only by the STEP_1_IMAGE_OUTLINED case; it is started from the bubble animation's end
	 * listener.
	 */
	private AnimationDrawable frame;

	/**
	 * True from onStop until the next onResume, which uses it to rebuild the dismissed page.
	 */
	private boolean isStoped = false;
	private Handler mHandler = null;
	private Runnable mHelpExitRunnable = null;

	/**
	 * The step values run from 2 to 8 with no gaps, so guide_step - 1 turns "next step" back into
	 * the page now shown. STEP_0_IMAGE_NONE is 0, so guide_step - 1 gives -1 and reaches no case.
	 */
	private final int STEP_0_IMAGE_NONE = 0;
	private final int STEP_1_IMAGE_OUTLINED = STEP_0_IMAGE_NONE +2;
	private final int STEP_2_IMAGE_CUT = STEP_0_IMAGE_NONE +3;
	private final int STEP_3_SELECT_CATEGORY = STEP_0_IMAGE_NONE +4;
	private final int STEP_4_SAVE_CATEGORY = STEP_0_IMAGE_NONE +5;
	private final int STEP_5_IMAGE_SCRAPED = STEP_0_IMAGE_NONE +6;
	private final int STEP_6_IMAGE_DETAIL = STEP_0_IMAGE_NONE +7;
	private final int STEP_7_FINISH = STEP_0_IMAGE_NONE +8;
	/**
	 * Holds the step that will be shown next, not the one on screen; showGuide sets it.
	 */
	int guide_step = STEP_0_IMAGE_NONE;

	private LinearLayout mMainScreen;

	private Rect sampleCell;
	private boolean mDelayAnimation = false;
	private final long BUBBLE_ANIMATION_DELAY = 350;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);

		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pinit_scrapbook_help_layout);

        mMainScreen = (LinearLayout)findViewById(R.id.main_screen);

		// sampleCell must be set before any touch arrives, because onTouchEvent reads it on every
		// event.
		initPos();

		showGuide(STEP_1_IMAGE_OUTLINED);
		// The handler and exit runnable are created after the first page; only the STEP_7_FINISH
		// case posts to them.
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
		// Removes a pending exit, so finish does not run after the activity is destroyed.
		if(mHandler != null && mHelpExitRunnable != null){
			mHandler.removeCallbacks(mHelpExitRunnable);
			mHandler = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop dismissed the dialog, so the current page (guide_step - 1) is built again.
		if(isStoped == true){
			showGuide(guide_step - 1);
			isStoped = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The dialog is dismissed here and recreated in onResume.
		dismissGuide();
		isStoped = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The page is rebuilt because showGuide picks portrait or _land layouts from the
		// orientation at the time of the call.
		dismissGuide();
		showGuide(guide_step-1);
	}

	/**
	 * Shows the page for step and advances guide_step by one constant; for example,
	 * showGuide(STEP_3_SELECT_CATEGORY), which is 4, shows the step_4 layouts and sets guide_step
	 * to 5.
	 */
	public void showGuide(int step){

		// In landscape the whole page comes from showGuide_horizontal, which also calls
		// showGuideText itself.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showGuide_horizontal(step);
		}else{
		if (mHelpDialog == null) {
			mHelpDialog = new TwHelpAnimatedDialog(this);
		}

	    switch (step) {
	        case STEP_1_IMAGE_OUTLINED:
	        	setContentView(R.layout.pinit_scrapbook_help_layout);

	        	ImageView mHelpAnimation = (ImageView)findViewById(R.id.help_animation);

	   	        mHelpAnimation.setBackgroundResource(R.anim.pinit_scrapbook_help_animation);
	   	     	frame = (AnimationDrawable)mHelpAnimation.getBackground();
	   	     	// Delays the first bubble animation by BUBBLE_ANIMATION_DELAY; the next call to
	   	     	// getBubbleAniSet clears the flag.
	   	     	mDelayAnimation = true;

	        	createDialog(R.layout.pinit_scrapbook_help_step_2, TouchMode.TRANSPARENT);
	        	addOnClickListener();
	            guide_step = STEP_2_IMAGE_CUT;
	            break;

	        case STEP_2_IMAGE_CUT:
	        	setContentView(R.layout.pinit_scrapbook_help_step_3_mainscreen);

	           	createDialog(R.layout.pinit_scrapbook_help_step_3, TouchMode.OPAQUE);
	            addOnClickListener();
	            guide_step = STEP_3_SELECT_CATEGORY;
	            break;

	        case STEP_3_SELECT_CATEGORY:
	        	setContentView(R.layout.pinit_scrapbook_help_step_4_mainscreen);

	           	createDialog(R.layout.pinit_scrapbook_help_step_4, TouchMode.OPAQUE);
	            addOnClickListener();
	            guide_step = STEP_4_SAVE_CATEGORY;
	            break;

	        case STEP_4_SAVE_CATEGORY:
	           	// Reuses the previous step's main screen; only the dialog changes.
	           	setContentView(R.layout.pinit_scrapbook_help_step_4_mainscreen);

	           	createDialog(R.layout.pinit_scrapbook_help_step_5, TouchMode.OPAQUE);
	            addOnClickListener();
	            guide_step = STEP_5_IMAGE_SCRAPED;
	            break;

	        case STEP_5_IMAGE_SCRAPED:
	        	setContentView(R.layout.pinit_scrapbook_help_step_6_mainscreen);

	           	createDialog(R.layout.pinit_scrapbook_help_step_6, TouchMode.OPAQUE);
	            addOnClickListener();
	            guide_step = STEP_6_IMAGE_DETAIL;
	            break;

	        case STEP_6_IMAGE_DETAIL:
	        	setContentView(R.layout.pinit_scrapbook_help_step_7_mainscreen);

	        	createDialog(R.layout.pinit_scrapbook_help_step_7, TouchMode.TRANSPARENT);
	        	addOnClickListener();
	            guide_step = STEP_7_FINISH;
	            break;

	        case STEP_7_FINISH:
	        	// The final page keeps the current layout, resets guide_step and adds no tap
	        	// listener; only the posted runnable ends it.
	        	guide_step = STEP_0_IMAGE_NONE;
	        	createDialog(R.layout.pinit_scrapbook_help_step_8_end, TouchMode.TRANSPARENT);
	        	mHandler.postDelayed(mHelpExitRunnable, 2000);
	            break;

	        default:
	            break;
	    }
	    // Runs for every step, including an unknown one, using the dialog created above.
	    showGuideText(step);
		}
	}

	/**
	 * Landscape version: the same step changes with _land layouts, except the shared end dialog.
	 */
	public void showGuide_horizontal(int step){

		if (mHelpDialog == null) {
			mHelpDialog = new TwHelpAnimatedDialog(this);
		}

	    switch (step) {
	        case STEP_1_IMAGE_OUTLINED:
	        	setContentView(R.layout.pinit_scrapbook_help_layout_land);

	        	ImageView mHelpAnimation = (ImageView)findViewById(R.id.help_animation_land);

	   	        mHelpAnimation.setBackgroundResource(R.anim.pinit_scrapbook_help_animation_land);
	   	     	frame = (AnimationDrawable)mHelpAnimation.getBackground();
	   	     	mDelayAnimation = true;

	        	createDialog(R.layout.pinit_scrapbook_help_step_2_land, TouchMode.TRANSPARENT);
	        	addOnClickListener();
	            guide_step = STEP_2_IMAGE_CUT;
	            break;

	        case STEP_2_IMAGE_CUT:
	        	setContentView(R.layout.pinit_scrapbook_help_step_3_mainscreen_land);

	           	createDialog(R.layout.pinit_scrapbook_help_step_3_land, TouchMode.OPAQUE);
	            addOnClickListener();
	            guide_step = STEP_3_SELECT_CATEGORY;
	            break;

	        case STEP_3_SELECT_CATEGORY:
	        	setContentView(R.layout.pinit_scrapbook_help_step_4_mainscreen_land);

	           	createDialog(R.layout.pinit_scrapbook_help_step_4_land, TouchMode.OPAQUE);
	            addOnClickListener();
	            guide_step = STEP_4_SAVE_CATEGORY;
	            break;

	        case STEP_4_SAVE_CATEGORY:
	           	setContentView(R.layout.pinit_scrapbook_help_step_4_mainscreen_land);

	           	createDialog(R.layout.pinit_scrapbook_help_step_5_land, TouchMode.OPAQUE);
	            addOnClickListener();
	            guide_step = STEP_5_IMAGE_SCRAPED;
	            break;

	        case STEP_5_IMAGE_SCRAPED:
	        	setContentView(R.layout.pinit_scrapbook_help_step_6_mainscreen_land);

	           	createDialog(R.layout.pinit_scrapbook_help_step_6_land, TouchMode.OPAQUE);
	            addOnClickListener();
	            guide_step = STEP_6_IMAGE_DETAIL;
	            break;

	        case STEP_6_IMAGE_DETAIL:
	        	setContentView(R.layout.pinit_scrapbook_help_step_7_mainscreen_land);

	        	createDialog(R.layout.pinit_scrapbook_help_step_7_land, TouchMode.TRANSPARENT);
	        	addOnClickListener();
	            guide_step = STEP_7_FINISH;
	            break;

	        case STEP_7_FINISH:
	        	guide_step = STEP_0_IMAGE_NONE;
	        	createDialog(R.layout.pinit_scrapbook_help_step_8_end, TouchMode.TRANSPARENT);
	        	mHandler.postDelayed(mHelpExitRunnable, 2000);
	            break;

	        default:
	            break;
	    }
	    showGuideText(step);
	}

	/**
	 * Writes the bubble text for step into the dialog and pops it in. It does nothing if the
	 * dialog's layout has no guide_bubble_summary view. The STEP_2_IMAGE_CUT text is formatted
	 * with the app name.
	 */
	public void showGuideText(int step){
		TextView tv = (TextView) mHelpDialog.findViewById(R.id.guide_bubble_summary);
		if(tv != null) {
			tv.setTextColor(getResources().getColor(R.color.help_text_black));
			switch (step) {
	          case STEP_1_IMAGE_OUTLINED:
	        	  tv.setText(getString(R.string.help_save_from_easyclip_text_1));
	        	  break;

	          case STEP_2_IMAGE_CUT:
	        	  tv.setText(getString(R.string.help_save_from_easyclip_text_2, getString(R.string.app_name)));
	        	  break;
	          case STEP_3_SELECT_CATEGORY:
	        	  tv.setText(getString(R.string.help_save_from_easyclip_text_3));
	        	  break;
	          case STEP_4_SAVE_CATEGORY:
	        	  tv.setText(getString(R.string.help_save_from_easyclip_text_4));
	        	  break;
	          case STEP_5_IMAGE_SCRAPED:
	        	  tv.setText(getString(R.string.help_save_from_easyclip_text_5));
	        	  break;

	          case STEP_6_IMAGE_DETAIL:
				  tv.setText(getString(R.string.help_save_from_easyclip_text_6));
				  break;

	          case STEP_7_FINISH:
				  tv.setText(getString(R.string.help_tutorial_complete));
				  break;
	        	default:
				  break;
	       }
			tv.startAnimation(getBubbleAniSet());
		 }
	}

	/**
	 * Clearing mHelpDialog makes the next showGuide create a new dialog.
	 */
	public void dismissGuide(){
		if(mHelpDialog!= null){
			mHelpDialog.dismiss();
			mHelpDialog = null;
		}
		mListener = null;
	}


	/**
	 * mHelpDialog must already exist; showGuide creates it before any case calls this.
	 */
	private void createDialog(int layoutID, TouchMode touchTranceparent){
		mHelpDialog.setShowWrongInputToast(true);

 	   	mHelpDialog.setOwnerActivity(PinItScrapbookHelpActivity.this);
        mHelpDialog.setTouchTransparencyMode(touchTranceparent);
    	mHelpDialog.setContentView(layoutID);
    	mHelpDialog.setCancelable(false);

		FrameLayout framelayout = (FrameLayout) mHelpDialog.findViewById(R.id.guide_framelayout);

		if(framelayout != null) {
			// The frame layout's animation is set before show(), so it plays as the dialog
			// appears.
			framelayout.startAnimation(getBubbleAniSet());
		}
    	mHelpDialog.show();
	}

    /**
     * Builds the bubble pop: a scale from 0.6 to 1.04 over 216 ms together with a 250 ms fade-in,
     * then a scale from 1.04 to 1.0 over 83 ms starting at 216 ms, so it settles at 299 ms. Only
     * the first scale is shifted by the delay flag, and only in the first set built after the flag
     * is set.
     */
    private AnimationSet getBubbleAniSet(){
		AnimationSet aniSet = new AnimationSet(true);
    	ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.6f, 1.04f,0.6f, 1.04f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation1.setDuration(216);
		if(mDelayAnimation){
			scaleAnimation1.setStartOffset(BUBBLE_ANIMATION_DELAY);
			mDelayAnimation = false;
		}

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
    	alphaAnimation.setDuration(250);

    	ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.04f, 1.0f,1.04f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
    	scaleAnimation2.setDuration(83);
    	scaleAnimation2.setStartOffset(216);

        aniSet.addAnimation(scaleAnimation1);
        aniSet.addAnimation(alphaAnimation);
    	aniSet.addAnimation(scaleAnimation2);

    	aniSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// True only while the first page is up (guide_step is STEP_2_IMAGE_CUT). The
				// isRunning check keeps the second bubble animation to end from restarting the
				// drawable.
				if(STEP_1_IMAGE_OUTLINED == guide_step - 1){
					if(false == frame.isRunning()){
						frame.start();
					}
				}
			}
		});
		return aniSet;
    }

	/**
	 * Gets touches that no view consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
    	int curAction = event.getAction();
    	boolean doCloseCurPage = false;

		// sampleCell comes from dimension resources in pixels and is compared with the event
		// coordinates as they stand.
		boolean bContains = sampleCell.contains(x, y);

    	// Acts only while guide_step is STEP_6_IMAGE_DETAIL, which is the page shown by the
    	// STEP_5_IMAGE_SCRAPED case. A release inside the cell blanks the layout, plays a click
    	// and moves on. A touch outside the cell, of any action type, shows the dialog's
    	// wrong-input toast.
    	if(guide_step == STEP_6_IMAGE_DETAIL && curAction == MotionEvent.ACTION_UP && bContains == true) {
    		TextView dummy1 = new TextView(getApplicationContext());
    		dummy1.setText(" ");
    		setContentView(dummy1);
    		dummy1.playSoundEffect(SoundEffectConstants.CLICK);
    		doCloseCurPage = true;
    	} else if(guide_step == STEP_6_IMAGE_DETAIL && bContains == false) {
    		if(mHelpDialog != null) {
    			mHelpDialog.getTwHelpDialogToast().show();
    		}
    	}
    	if(doCloseCurPage == true && mHelpDialog != null){
			dismissGuide();
			// guide_step is still STEP_6_IMAGE_DETAIL, so this shows that page.
			showGuide(guide_step); //reshow for the next help page
		}

    	return super.onTouchEvent(event);
	}

	/**
	 * Chooses one tap target in priority order: the hand pointer, then the close button, then the
	 * container. If none exists, the page cannot be advanced by tapping. Each listener removes
	 * itself before moving on, so a second quick tap cannot advance twice.
	 */
	public void addOnClickListener(){
		if(mHelpDialog!= null){
			viewGuidePointer = mHelpDialog.findViewById(R.id.guide_hand_pointer);
			viewGuideCloseBtn = mHelpDialog.findViewById(R.id.close_button);

			if(viewGuidePointer != null){
				viewGuidePointer.setClickable(true);
				mListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						viewGuidePointer.setOnClickListener(null);

						dismissGuide();
						showGuide(guide_step); //reshow for the next help page
					}
				};
				viewGuidePointer.setOnClickListener(mListener);
			} else if(viewGuideCloseBtn != null){
				viewGuideCloseBtn.setClickable(true);
				mListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						viewGuideCloseBtn.setOnClickListener(null);

						dismissGuide();
						showGuide(guide_step); //reshow for the next help page
					}
				};
				viewGuideCloseBtn.setOnClickListener(mListener);
			}else{
				viewGuideContainer = mHelpDialog.findViewById(R.id.guide_view_container);

				if(viewGuideContainer != null){
					viewGuideContainer.setClickable(true);
					mListener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							viewGuideContainer.setOnClickListener(null);

							dismissGuide();
							showGuide(guide_step); //reshow for the next help page
						}
					};
					viewGuideContainer.setOnClickListener(mListener);
				}
			}
		}
	}

	private void initPos(){
    	// getDimension returns pixels as a float, and each value is cut down to an int.
    	sampleCell = new Rect((int)getResources().getDimension(R.dimen.help_samplecell_image_left),
    						  (int)getResources().getDimension(R.dimen.help_samplecell_image_top),
    						  (int)getResources().getDimension(R.dimen.help_samplecell_image_right),
    						  (int)getResources().getDimension(R.dimen.help_samplecell_image_bottom));
    }
}
