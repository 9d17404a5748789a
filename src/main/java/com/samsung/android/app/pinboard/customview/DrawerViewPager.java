/*
 * Makes a ViewPager that lets a touch starting in a strip at the left edge drive paging and tells
 * a listener about it, while other paging can be switched off. mDrawerOpening is set by a down
 * press inside the strip and cleared on up. While it is set, moves reach the base interception
 * even with paging disabled. IllegalArgumentException from the base touch code is swallowed
 * throughout.
 */
package com.samsung.android.app.pinboard.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.SemLogger;

public class DrawerViewPager extends ViewPager implements ViewPager.OnPageChangeListener, View.OnTouchListener {

	private boolean mPagingEnable = true;
	/**
	 * Starting true means moves before any down are still offered to the pager.
	 */
	private boolean mDrawerOpening = true;
	private int mOpenHandleWidth = 100;
	private OnDrawerHandleTouchListener mOnDrawerTouchListener;

	public DrawerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DrawerViewPager(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		// getDimension returns pixels, and the cast truncates, so 100.7 becomes 100.
		mOpenHandleWidth = (int) context.getResources().getDimension(R.dimen.drawer_open_handle_width);
	}
	
	public void setOnDrawerHandlerTouchListener(OnDrawerHandleTouchListener listener) {
		mOnDrawerTouchListener = listener;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false never consumes the event.
		return false;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// true is returned even when paging is off, so touches never fall through to views behind
		// the pager.
		if (mPagingEnable) {
			try {
				super.onTouchEvent(event);
			} catch (IllegalArgumentException e) {
			}
		}
		return true;
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			SemLogger.verbose("AAA", "e.getX() = " + event.getX());
			// x is in view coordinates: with a width of 100, a press at x=80 starts the drawer
			// gesture and one at x=150 does not.
			if (event.getX() <= mOpenHandleWidth) {
				SemLogger.verbose("AAA", "ACTION_DOWN : mDrawerOpening = " + mDrawerOpening);
				mDrawerOpening = true;
				if (mOnDrawerTouchListener != null) {
					// The listener hears the down event before the pager decides whether to
					// intercept.
					mOnDrawerTouchListener.onDrawerHandleTouch(event);
				}
				try {
					return super.onInterceptTouchEvent(event);
				} catch (IllegalArgumentException e) {
					return false;
				}
			}
			mDrawerOpening = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDrawerOpening) {
				SemLogger.verbose("AAA", "ACTION_MOVE");
				try {
					return super.onInterceptTouchEvent(event);
				} catch (IllegalArgumentException e) {
					return false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			SemLogger.verbose("AAA", "ACTION_UP");
			// The up event then falls through to the paging check below.
			mDrawerOpening = false;
			break;
		}
		
		// Touches outside the strip reach the base logic only when paging is on; otherwise nothing
		// is intercepted and children keep them.
		if (mPagingEnable) {
			try {
				return super.onInterceptTouchEvent(event);
			} catch (IllegalArgumentException e) {
			}
		}
		return false;
	}
	
	public void setPagingEnable(boolean bEnable) {
		mPagingEnable = bEnable;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float percentOffset, int offsetPixels) {
		// Snap a nearly finished scroll to the second page
		if (percentOffset > 0.992) {
			// For example, position 0 at offset 0.995 is passed on as page 1 with no offset.
			position = 1;
			percentOffset = 0;
			offsetPixels = 0;
		}
		super.onPageScrolled(position, percentOffset, offsetPixels);
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}

	public static interface OnDrawerHandleTouchListener {
		void onDrawerHandleTouch(MotionEvent event);
	}
}
