/*
 * Full-screen welcome activity that plays a portrait or landscape intro clip and then a second
 * clip that repeats. mVideoIndex picks the clip: it moves forward on each completion, is capped at
 * the last clip, and is saved across recreation. During the first clip the controls fade in after
 * a delay and are enabled when the fade ends; on later clips they appear at once. Playback starts
 * in onResume and stops in onPause, and mIsForeground blocks any restart while paused. The start
 * button opens the setup page, whose successful result finishes this activity with RESULT_OK,
 * while Back reports RESULT_CANCELED.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.FontUtil;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;

public class WelcomePageActivity extends Activity implements MediaPlayer.OnCompletionListener{

	private final String TAG = "WelcomePage";
	private final String ANDROID_RESOUCE = "android.resource://";
	private final String CURRENT_VIDEO_INDEX = "current_video_index";
	private VideoView mVideoView;
	private TextView mAppNameText;
	private TextView mWelcomeText;
	private TextView mDiscripText;
	private LinearLayout mNextButton;
	private LinearLayout mLayout;

	private String mPackageName;
	/**
	 * Index i must name the same clip in portVideo and landVideo. onCompletion caps the index by
	 * portVideo's length, so both arrays need the same length.
	 */
	private String[] portVideo = { "/raw/welcome_vertical",
			"/raw/welcome_blur_vertical"};

	private String[] landVideo = { "/raw/welcome_landscape",
			"/raw/welcome_blur_landscape"};

	private int mVideoIndex = 0;
	/**
	 * Cleared in onPause and set in onResume. startVideo checks it so that a completion callback
	 * arriving after pause does not restart playback.
	 */
	private boolean mIsForeground = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored index resumes the clip that was playing. After a rotation past the first
		// clip, the controls therefore appear without the animation.
		if (savedInstanceState != null) {
			// Restore value of members from saved state
			if (savedInstanceState.containsKey(CURRENT_VIDEO_INDEX)) {
				mVideoIndex = savedInstanceState.getInt(CURRENT_VIDEO_INDEX);
			}
		}

		mPackageName =  getPackageName();
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		attrs.privateFlags |= 0x2000;
		getWindow().setAttributes(attrs);

		setContentView(R.layout.welcome_page_layout);
		
		mAppNameText = (TextView)findViewById(R.id.title_app_name);
		// Each text view clears its existing effects before adding a shadow and a glow, so only
		// these two remain.
		callVendorMethod(mAppNameText, "clearAllTextEffect");
		callVendorMethod(mAppNameText, "addOuterShadowTextEffect", 90, 3, 3, Color.BLACK, 0.5f);
		callVendorMethod(mAppNameText, "addOuterGlowTextEffect", 2, Color.BLACK, 0.3f);
		mAppNameText.setTypeface(FontUtil.boldTypeface);

		mWelcomeText = (TextView)findViewById(R.id.text_welcome);
		callVendorMethod(mWelcomeText, "clearAllTextEffect");
		callVendorMethod(mWelcomeText, "addOuterShadowTextEffect", 90, 2, 2, Color.BLACK, 0.5f);
		callVendorMethod(mWelcomeText, "addOuterGlowTextEffect", 2, Color.BLACK, 0.4f);
		
		mDiscripText = (TextView)findViewById(R.id.text_description);
		callVendorMethod(mDiscripText, "clearAllTextEffect");
		callVendorMethod(mDiscripText, "addOuterShadowTextEffect", 90, 2, 2, Color.BLACK, 0.5f);
		callVendorMethod(mDiscripText, "addOuterGlowTextEffect", 2, Color.BLACK, 0.4f);
		
		mNextButton = (LinearLayout)findViewById(R.id.start_button);
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomePageActivity.this, SetupPageActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		// Button and layout start disabled. Only startVideo, or the end of its fade-in, enables
		// them.
		mNextButton.setEnabled(false);
		
		mLayout = (LinearLayout)findViewById(R.id.welcome_layout);
		mLayout.setEnabled(false);
		mVideoView = (VideoView) findViewById(R.id.videoview);
		mVideoView.setNextFocusDownId(R.id.start_button);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 0, the setup page started above, ends the welcome
		// flow.
		if(requestCode == 0 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save instance state
		outState.putInt(CURRENT_VIDEO_INDEX, mVideoIndex);

        // Call super class implementation
        super.onSaveInstanceState(outState);
    }

	@Override
	protected void onPause() {
		if(mVideoView != null){
			mVideoView.stopPlayback();
		}
		// The flag is cleared only after playback has stopped. A completion that arrives later
		// then hits the guard in startVideo.
		mIsForeground = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		mIsForeground = true;
		startVideo();
		super.onResume();
	}

	private void startVideo(){

		// A call made while paused stops any playback and returns before a URI is set.
		if(!mIsForeground){
			if(mVideoView != null){
				mVideoView.stopPlayback();
			}
			SemLogger.verbose(TAG, "block backgound playing, return");
			return;
		}else{
			SemLogger.verbose(TAG, "startVideo called");
		}

		if(mVideoView == null){
			SemLogger.error(TAG, "mVideoView is null");
			return;
		}
		
		Uri videoUri = null;
		// An orientation other than portrait or landscape leaves videoUri null, and that null is
		// still passed to setVideoURI.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			videoUri = Uri.parse(ANDROID_RESOUCE
					+ mPackageName + portVideo[mVideoIndex]);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			videoUri = Uri.parse(ANDROID_RESOUCE
					+ mPackageName + landVideo[mVideoIndex]);
		}
		callVendorMethod(mVideoView, "setWFDTcpDisable", true);
		callVendorMethod(mVideoView, "setStopMusic", false);
		mVideoView.setVideoURI(videoUri);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				SemLogger.verbose(TAG, "Error what = " + what + " extra = " + extra);
				// Returning true marks the error as handled, so VideoView shows no error dialog
				// and does not call the completion listener; the error is only logged.
				return true;
			}
		});
		mVideoView.setKeepScreenOn(false);
		mVideoView.start();
		
		// Only the first clip triggers the delayed fade-in. Later clips show and enable the
		// controls straight away.
		if(mVideoIndex == 0){
			showAnimation();
		}else{
			mLayout.setEnabled(true);
			mLayout.setVisibility(View.VISIBLE);
			mNextButton.setEnabled(true);
			mNextButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// With two clips the index goes from 0 to 1. On the next completion 1 + 1 = 2 exceeds 1
		// and is capped back to 1, so the second clip replays each time.
		mVideoIndex++;
		if (mVideoIndex > portVideo.length - 1) {
			mVideoIndex = portVideo.length - 1;
		}
		startVideo();
	}

	private void showAnimation(){
		// Grows from 98% to 100% around the view's centre while fading from transparent to opaque.
		ScaleAnimation scaleAni = new ScaleAnimation(0.98f, 1.00f, 0.98f, 1.00f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
		AnimationSet aniSet = new AnimationSet(true);
		aniSet.addAnimation(scaleAni);
		aniSet.addAnimation(alphaAni);
		// A 3350 ms start offset plus a 666 ms duration means the controls are enabled about 4016
		// ms after the first clip starts.
		aniSet.setDuration(666);
		aniSet.setStartOffset(3350);
		aniSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLayout.setEnabled(true);
				mNextButton.setEnabled(true);
			}
		});
		mLayout.setVisibility(View.VISIBLE);
		mNextButton.setVisibility(View.VISIBLE);
		// The same AnimationSet instance runs on both views, and each view's end callback enables
		// both.
		mLayout.startAnimation(aniSet);
		mNextButton.startAnimation(aniSet);
	}

	/**
	 * Text effects and the video view's display and music settings are vendor-only methods, so
	 * they are looked up by name and argument count; where the platform lacks one, it is logged.
	 */
	private void callVendorMethod(Object target, String name, Object... args) {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				try {
					method.invoke(target, args);
				} catch (Exception e) {
					SemLogger.error(TAG, "Fail to call " + name + ": " + e);
				}
				return;
			}
		}
		SemLogger.error(TAG, name + " is not on this platform");
	}
}
