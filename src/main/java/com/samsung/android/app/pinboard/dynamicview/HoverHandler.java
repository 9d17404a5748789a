/*
 * Runs timed auto-scrolling of a DynamicView through delayed messages to itself, for pointer hover
 * and for a quick controller. A hover start message works out a step that grows with hover time,
 * clamps the new scrollY to between 0 and getMaxScrollY(), scrolls, requests layout and reposts
 * itself after hoverScrollDelay. When it can scroll no further, it pulls an edge effect once,
 * guarded by hoverPenFlag, and may schedule the stop message. The quick-controller message repeats
 * the same cycle with a fixed step. A cycle ends when it stops reposting.
 */
package com.samsung.android.app.pinboard.dynamicview;

import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import com.samsung.android.app.pinboard.util.SemLogger;

class HoverHandler extends Handler {
	final DynamicView view;

	HoverHandler(DynamicView dynamicview) {
		super();
		view = dynamicview; 
	}

	@Override
	public void handleMessage(Message msg) {
		boolean isBottom;
		boolean isTop;
		switch (msg.what) {
			case DynamicView.MSG_HOVER_SCROLL_STOP:
				// Stopping only resets scrollMode and asks for a redraw on the next animation
				// frame.
				view.scrollMode = DynamicView.QUICK_CONTROLLER_NONE;
				view.postInvalidateOnAnimation();
				break;
			case DynamicView.MSG_HOVER_SCROLL_START:
		        view.hoverEventTime = (int) System.currentTimeMillis();
		        // Whole seconds since hoverScrollTime. This value drives the step size below.
		        view.hoverElapsedSeconds = (view.hoverEventTime - view.hoverScrollTime) / 1000L;
		        // These early breaks skip the scroll and do not repost, so the hover cycle ends
		        // here.
		        if (view.hoverPointerActive && (view.hoverEventTime - view.hoverLastTime) < view.fadeDuration) {
		        	break;
		        }
		        if (view.penSelecting && (view.hoverEventTime - view.hoverLastTime) < view.fadeDelay) {
		        	break;
		        }
		        // isBottom means there is still room below, and isTop means there is room above.
		        isBottom = view.scrollY < view.getMaxScrollY();
		        isTop = view.scrollY > 0;
		        // scroll faster the longer the hover lasts (seconds)
		        if (view.hoverElapsedSeconds > 2 && view.hoverElapsedSeconds < 4) {
		        	// Example with hoverScrollSpeed 10: 3 seconds gives 12, 4 gives 14, and 5 or
		        	// more gives 16. Exactly 2 seconds falls through to the base speed.
		        	view.hoverScrollStep = view.hoverScrollSpeed + 2;
		        } else if (view.hoverElapsedSeconds >= 4 && view.hoverElapsedSeconds < 5) {
		        	view.hoverScrollStep = view.hoverScrollSpeed + 4;
		        } else if (view.hoverElapsedSeconds >= 5) {
		        	view.hoverScrollStep = view.hoverScrollSpeed + 6;
		        } else {
		        	view.hoverScrollStep = view.hoverScrollSpeed;
		        }
		        int scrolloffset = (view.hoverDirection == DynamicView.DIRECTION_UP) ? view.hoverScrollStep * -1 : view.hoverScrollStep;
				
	            // Density is truncated to an int before the comparison. A density of 3.0 doubles
	            // the offset, but 2.75 becomes 2 and does not.
	            if ((int) view.getResources().getDisplayMetrics().density > 2) {
	                scrolloffset = scrolloffset * 2;
	            }
		        // With no children, nothing happens and the message is not reposted.
		        View child = view.getChildAt(view.getChildCount() - 1);
		        if (child != null) {
		            // The view scrolls only toward a side that still has room.
		            if ((scrolloffset < 0 && isTop) || (scrolloffset > 0 && isBottom)) {
		            	SemLogger.verbose("DynamicView", "scrollBy Hover : offset = " + scrolloffset);
		            	SemLogger.verbose("DynamicView", "scrollBy Hover : mScrollY = " + view.scrollY);
		            	int pos = view.scrollY + scrolloffset;
		            	int oldPos = view.scrollY;
		            	// Example: scrollY 20 with offset -30 gives -10, which is clamped to 0.
		            	if (pos < 0) {
		            		pos = 0;
		                } else if (pos > view.getMaxScrollY()) {
		                	pos = view.getMaxScrollY();
		                }
		            	view.applyScrollY(pos);
		            	view.smoothScrollTo(oldPos, pos, 0);
		                view.scrollToXY(view.scroller.getCurrX(), view.scrollY);
		        		SemLogger.verbose("DynamicView", "scrollBy Hover : next scrollY = " + view.scrollY);
		                if (scrolloffset >= 0)
		                	view.setScrollState(DynamicView.SCROLL_STATE_LAYOUT);
		                else
		                	view.setScrollState(DynamicView.SCROLL_STATE_UP);
					    view.requestLayout();
		                // Reposting keeps the hover scroll going while room remains in that
		                // direction.
		                view.scrollHandler.sendEmptyMessageDelayed(DynamicView.MSG_HOVER_SCROLL_START, view.hoverScrollDelay);
		             } else if (!view.hoverPenFlag) {
				    	if (view.hoverDirection == DynamicView.DIRECTION_UP) {
						    // Pulling one edge releases the opposite one, so only one glow shows.
						    view.topEdgeEffect.onPull(0.4F);
						    if (!view.bottomEdgeEffect.isFinished()) {
						    	view.bottomEdgeEffect.onRelease();
					         }
				         } else if (view.hoverDirection == DynamicView.DIRECTION_DOWN) {
				        	 view.bottomEdgeEffect.onPull(0.4F);
				        	 if (!view.topEdgeEffect.isFinished()) {
				        		 view.topEdgeEffect.onRelease();
				            }
				    	}
		                if (view.topEdgeEffect != null && (!view.topEdgeEffect.isFinished() || !view.bottomEdgeEffect.isFinished())) {
	             			view.postEdgeRunnable();
					    }
					    view.hoverPenFlag = true;
					    // The stop message is scheduled only in SCROLL_NORMAL mode. Otherwise
					    // scrollMode is left as it is.
					    if (view.scrollMode == DynamicView.SCROLL_NORMAL) {
				            view.scrollHandler.sendEmptyMessageDelayed(DynamicView.MSG_HOVER_SCROLL_STOP, view.hoverExitDelay);
	                    }
			            }
		        }
		        break;

		case DynamicView.MSG_QUICK_CONTROLLER_SHOW:
            int childCount = view.getChildCount();
            View child2 = view.getChildAt(childCount - 1);
            if (child2 != null) {
                isBottom = view.scrollY < view.getMaxScrollY();
                isTop = view.scrollY > 0;
                // A fixed 30dp step, rounded to pixels. Example: density 3 gives 90.5, which
                // truncates to 90.
                view.hoverScrollStep = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, view
                        .getContext().getResources().getDisplayMetrics()) + 0.5f);
                int scrolloffset2 = (view.quickControllerMode == DynamicView.QUICK_CONTROLLER_UP) ? -view.hoverScrollStep
                        : view.hoverScrollStep;
                if ((scrolloffset2 < 0 && isTop) || (scrolloffset2 > 0 && isBottom)) {
                    int pos = view.scrollY + scrolloffset2;
                    int oldPos = view.scrollY;
                    if (pos < 0) {
                        pos = 0;
                    } else if (pos > view.getMaxScrollY()) {
                        pos = view.getMaxScrollY();
                    }
                    view.applyScrollY(pos);
                    view.smoothScrollTo(oldPos, pos, 0);
                    view.scrollToXY(view.scroller.getCurrX(), view.scrollY);
                    if (scrolloffset2 >= 0)
                        view.setScrollState(DynamicView.SCROLL_STATE_LAYOUT);
                    else
                        view.setScrollState(DynamicView.SCROLL_STATE_UP);
                    view.requestLayout();
                    // Repeats while the quick controller can still scroll that way.
                    view.scrollHandler.sendEmptyMessageDelayed(DynamicView.MSG_QUICK_CONTROLLER_SHOW, view.hoverScrollDelay);
                } else if (!view.hoverPenFlag) {
                    if (view.quickControllerMode == DynamicView.QUICK_CONTROLLER_UP) {
                        view.topEdgeEffect.onPull(0.4F);
                        if (!view.bottomEdgeEffect.isFinished()) {
                            view.bottomEdgeEffect.onRelease();
                        }
                    } else if (view.quickControllerMode == DynamicView.QUICK_CONTROLLER_DOWN) {
                        view.bottomEdgeEffect.onPull(0.4F);
                        if (!view.topEdgeEffect.isFinished()) {
                            view.topEdgeEffect.onRelease();
                        }
                    }
                    if (view.topEdgeEffect != null && (!view.topEdgeEffect.isFinished() || !view.bottomEdgeEffect.isFinished())) {
                        // This path redraws directly instead of posting the edge runnable, and it
                        // schedules no stop message.
                        view.invalidate();
                    }
                    view.hoverPenFlag = true;
                }
            }
            break;
		default:
			break;
		}
	}
}
