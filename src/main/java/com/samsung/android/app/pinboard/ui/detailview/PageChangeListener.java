/*
 * Reacts to pager movement in the detail activity. It works out drag direction from page offsets
 * and posts scroll, selection and idle messages to the activity's refresh handler after 200 ms. It
 * also hides the keyboard and clears focus during drags. A drag sets recordPrePosition, so the
 * next onPageScrolled stores the starting offset. scrollTriggered then allows only one direction
 * message per gesture until the pager goes idle.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;
import com.samsung.android.app.pinboard.util.SemLogger;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	/**
	 * True once a direction message has been sent in the current gesture; cleared when the pager
	 * goes idle.
	 */
	boolean scrollTriggered;
	/**
	 * Set when a drag starts, so the next scroll callback saves the starting offset.
	 */
	boolean recordPrePosition;

	final DetailViewActivity activity;

	PageChangeListener(DetailViewActivity activity) {
		this.activity = activity;
		scrollTriggered = false;
		recordPrePosition = false;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		SemLogger.debug("DetailViewActivity", "onPageScrolled() : position = " + position + " positionOffset = " + positionOffset);

		int direction = -1;
		// The first scroll callback after a drag only records the starting offset, and direction
		// stays -1. Later callbacks send 0 when the offset grows and 1 otherwise.
		if (recordPrePosition) {
			recordPrePosition = false;
			activity.scrollOffset = positionOffset;
			SemLogger.debug("DetailViewActivity", "prePosition = " + activity.scrollOffset);
		} else {
			if (activity.scrollOffset < positionOffset) {
				direction = 0;
			} else {
				direction = 1;
			}
		}

		// On the recording call the difference is zero, so a message can only go out on a later
		// callback. With a start of 0.1, an offset of 0.5 and a threshold of 0.3, the difference
		// 0.4 sends direction 0.
		if (!scrollTriggered && Math.abs(activity.scrollOffset - positionOffset) > activity.scrollThreshold) {
			activity.refreshHandler.sendEmptyMessageDelayed(direction, 200);
			scrollTriggered = true;
		}
	}

	@Override
	public void onPageSelected(int position) {
		SemLogger.debug("DetailViewActivity", "onPageSelected() : position = " + position);
		// position must be a valid index into contentIds. The newly shown page's id becomes the
		// activity's current clip before the menu is rebuilt.
		activity.clipdataId = activity.contentIds.get(position);

		activity.invalidateOptionsMenu();
		activity.refreshHandler.sendEmptyMessageDelayed(-1, 200);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		SemLogger.debug("DetailViewActivity", "onPageScrollStateChanged() : state = " + state);

		// The keyboard is hidden before the current-page check, so it closes even when no page is
		// found.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (InputMethodManagerWrapper.isInputMethodShown(imm)) {
				imm.hideSoftInputFromWindow(activity.pager.getWindowToken(), 0);
			}
		}

		DetailViewLayout currentPage = activity.currentPage();
		if (currentPage == null) {
			return;
		}

		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			recordPrePosition = true;
			int pageCount = activity.pager.getChildCount();
			for (int i = 0; i < pageCount; i++) {
				// A child that is not a DetailViewLayout fails the cast; the error is logged and
				// the loop moves on to the next child.
				try {
					DetailViewLayout dvl = (DetailViewLayout) activity.pager.getChildAt(i);
					dvl.clearFocus();
				} catch (Exception e) {
					SemLogger.error("DetailViewActivity", "fail to clear focus: " + e);
				}
			}
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			break;
		case ViewPager.SCROLL_STATE_IDLE:
			// Idle ends the gesture: direction messages are allowed again, the settled page's
			// children stop taking focus, and message 2 is posted.
			scrollTriggered = false;
			currentPage.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			activity.refreshHandler.sendEmptyMessageDelayed(2, 200);
			break;
		}
	}
}
