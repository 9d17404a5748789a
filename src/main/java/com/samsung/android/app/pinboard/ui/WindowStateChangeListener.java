/*
 * Reacts to multi-window state changes by resizing the activity window. Entering multi-window
 * mode, or any zone change, sets the window to full width. Returning to a single window sets a
 * computed width and the full display height. On tablets in landscape that width is 64.5% of the
 * display width; everywhere else it is the full width. Size changes are ignored.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

public class WindowStateChangeListener implements SMultiWindowActivity.StateChangeListener {
	private static final String TAG = "WindowStateChangeListener";
	private Activity mActivity;
	public WindowStateChangeListener(Activity activity){
		mActivity = activity;
	}
	@Override
	public void onZoneChanged(int zone) {
		SemLogger.debug(TAG, "zone = "+zone);
		// Any zone change reapplies the full-width multi-window layout, whatever the zone value.
		setMultiWindowMode();
	}
	@Override
	public void onSizeChanged(Rect rect) {
		return;
	}
	@Override
	public void onModeChanged(boolean isMultiWindow) {
		if(isMultiWindow){
			setMultiWindowMode();
		}else{
			setSingleWindowMode();
		}
	}

	private void setMultiWindowMode(){
		//set TouchWiz MultiWindow mode
		WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
		// Only the width attribute changes; height and the other attributes keep their current
		// values.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		mActivity.getWindow().setAttributes(params);
	}

	private void setSingleWindowMode(){
		int windowWidth = 0;
		if(Feature.IsTablet(mActivity)){
			int orientation = mActivity.getResources().getConfiguration().orientation;
			if(orientation==Configuration.ORIENTATION_LANDSCAPE){
				// Example: a 2560-pixel-wide landscape display gives (int)(2560 * 0.645) = 1651
				// pixels.
				final float  TABLET_LANDSCAPE_WIDTH_PERCENT = (float)0.645;
				windowWidth = (int)((float)getScreenWidth()*(float)TABLET_LANDSCAPE_WIDTH_PERCENT);
			}else{
				windowWidth = getScreenWidth();
			}
			SemLogger.debug(TAG, "orientation : "+orientation+" windowWidth : "+windowWidth);
		}else{
			windowWidth = getScreenWidth();
		}
		// Height is always the full display height, whichever branch set the width.
		mActivity.getWindow().setLayout(windowWidth, getScreenHeight());
	}

	private int getScreenWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		// getMetrics on the default display reports pixels for the current orientation, so width
		// and height swap after a rotation.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private int getScreenHeight(){
		final DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
