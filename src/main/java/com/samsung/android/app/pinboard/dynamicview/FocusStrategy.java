/*
 * Chooses the next child of a DynamicView to take focus. Each search collects the view's children
 * into a reused list and puts the focused rect into the root's coordinates; with nothing focused,
 * it uses a zero-size corner of the visible area instead. FOCUS_FORWARD and FOCUS_BACKWARD walk
 * the list in FocusComparator order, wrapping at either end, with the walk reversed for
 * right-to-left layout. The four arrow directions run a geometric search that keeps the best rect
 * so far. Each child is judged on whether it lies in the direction, whether it overlaps the
 * source's beam, and a score that weighs gap more than center offset. The scratch rects,
 * comparator and list are changed during each search, so each thread gets its own instance.
 */
package com.samsung.android.app.pinboard.dynamicview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.pinboard.util.WindowUtils;

import java.util.ArrayList;
import java.util.Collections;

public class FocusStrategy {
	
	 /**
	  * Each thread gets its own instance because every search writes into the shared scratch
	  * rects, comparator and list.
	  */
	 private static final ThreadLocal<FocusStrategy> instances = new ThreadLocal<FocusStrategy>() {
	        @Override
	        protected FocusStrategy initialValue() {
	            return new FocusStrategy();
	        }
	    };

	    /**
	     * Get a thread-local instance of FocusStrategy.
	     * @return FocusStrategy for the current thread
	     */
	    public static FocusStrategy getInstance() {
	        return instances.get();
	    }

	    /** Temporary for use in finding focusables */
	    final Rect tmpRect = new Rect();

	    /** Temporary for use in finding focusables */
	    final Rect focusedRect = new Rect();

	    /** Temporary for use in finding focusables */
	    final Rect bestCandidateRect = new Rect();

	    /** Temporary for use in finding focusables */
	    final FocusComparator sorter = new FocusComparator();

	    /**
	     * Filled and cleared within one findNextFocusInternal call, so it is empty between
	     * searches.
	     */
	    private final ArrayList<View> focusables = new ArrayList<View>();
	    

	    FocusStrategy() { }


	    public final View findNextFocus(DynamicView root, View focused, int direction) {
	        // No starting rect is given, so the search starts from the focused view's rect, or
	        // from a corner when focused is null.
	        return findNextFocusInternal(root, focused, null, direction);
	    }
	    
	    private View findNextFocusInternal(DynamicView root, View focused, Rect focusedRect, int direction) {
	         View next = null;
	         ArrayList<View> focusables = this.focusables;
	         try {
	              focusables.clear();
	              root.collectChildViews(focusables);
	              // With no children, the result is null and no direction logic runs, not even the
	              // check for an unknown direction.
	              if (!focusables.isEmpty()) {
	                  next = findNextFocusFromList(root, focused, focusedRect, direction, focusables);
	              }
	          } finally {
	              // Cleared in finally so the list holds no views after the call, even when an
	              // unknown direction throws IllegalArgumentException.
	              focusables.clear();
	          }
	          return next;
	    }

	    private View findNextFocusFromList(
	            DynamicView root, View focused,
	            Rect focusedRect, int direction, ArrayList<View> focusables) {
	    	
	        // tmpRect is used when no rect is supplied. It is rewritten below when there is a
	        // focused view or a matching direction.
	        final Rect focusedRectInMyCoords = focusedRect != null ? focusedRect : tmpRect;
	        if (focused != null) {
	            focused.getFocusedRect(focusedRectInMyCoords);
	            // Candidates are converted the same way in findBestCandidate, so every rect is
	            // compared in the root's coordinate system.
	            root.offsetDescendantRectToMyCoords(focused, focusedRectInMyCoords);
	        } else if (focusedRect == null) {
	            // With nothing focused, the search starts from the edge the direction moves away
	            // from. Forward starts at top-left, or bottom-right for right-to-left layout;
	            // backward does the opposite. Up and left start at bottom-right, and down and
	            // right start at top-left, so the first pick is the child nearest that edge.
	            switch (direction) {
	                case View.FOCUS_BACKWARD:
					            	if (WindowUtils.isRtl(root)){
	                        setRectToTopLeft(root, focusedRectInMyCoords);
	                    } else {
	                        setRectToBottomRight(root, focusedRectInMyCoords);
	                    }
	                    break;
	                case View.FOCUS_FORWARD:
	                    if (WindowUtils.isRtl(root)) {
	                        setRectToBottomRight(root, focusedRectInMyCoords);
	                    } else {
	                        setRectToTopLeft(root, focusedRectInMyCoords);
	                    }
	                    break;
	                case View.FOCUS_LEFT:
	                case View.FOCUS_UP:
	                	setRectToBottomRight(root, focusedRectInMyCoords);
	                	break;
	                case View.FOCUS_RIGHT:
	                case View.FOCUS_DOWN:
	                	setRectToTopLeft(root, focusedRectInMyCoords);
	                    break;
	            }
	        }
	        // For an unknown direction, the switch above matches no case and this switch throws.
	        switch (direction) {
	        case View.FOCUS_BACKWARD:
	        case View.FOCUS_FORWARD:
		        	return findNextInSorted(focusables, root, focused, focusedRectInMyCoords, direction);
	        case View.FOCUS_LEFT:
	        case View.FOCUS_UP:
	        case View.FOCUS_RIGHT:
	        case View.FOCUS_DOWN:
		           	return findBestCandidate(focusables, root, focused, focusedRectInMyCoords, direction);
	        default:
	        	throw new IllegalArgumentException("Unknown direction: " + direction);
	        }
	    }
	    
	    private View findNextInSorted(final ArrayList<View> focusables, final ViewGroup root,
	            final View focused, final Rect focusedRectInRoot, final int direction) {
	        View next;
	        try {
	            // The comparator gets the root only for the sort and is reset in finally, so it
	            // keeps no reference to the view afterwards.
	            sorter.setRoot(root);
	            Collections.sort(focusables, sorter);
	        } finally {
	            sorter.reset();
	        }
	        final int count = focusables.size();
	        switch (direction) {
            case View.FOCUS_BACKWARD:
            	next = pickPreviousFocusable(root, focused, focusables, count);
            	break;
            case View.FOCUS_FORWARD:
            	next = pickNextFocusable(root, focused, focusables, count);
            	break;
            default :
            	next = focusables.get(count - 1);
            	break;
	        }
	        return next;
	    }
	    
	    private void setRectToBottomRight(ViewGroup root, Rect r) {
	        // The corners include the scroll offset, so they mark the visible area. For example,
	        // scrollY 300 and height 800 give bottom 1100.
	        final int bottom = root.getScrollY() + root.getHeight();
	        final int right = root.getScrollX() + root.getWidth();
	        r.set(right, bottom, right, bottom);
	    }
	    private void setRectToTopLeft(ViewGroup root, Rect r) {
	    	final int top = root.getScrollY();
	        final int left = root.getScrollX();
	        r.set(left, top, left, top);
	    }
	    

	    View findBestCandidate(ArrayList<View> focusables, ViewGroup root,
	    		View focused, Rect focusedRectInMyCoords, int direction) {
	    	
	    	// The starting best rect is the source shifted one width plus one pixel against the
	    	// direction, so it is not in the direction. Example for FOCUS_LEFT with source left
	    	// 100 and right 200: it becomes 201 to 301, so the first child that lies to the left
	    	// wins outright.
	    	bestCandidateRect.set(focusedRectInMyCoords);
	    	
	        switch(direction) {
	            case View.FOCUS_LEFT:
	                bestCandidateRect.offset(focusedRectInMyCoords.width() + 1, 0);
	                break;
	            case View.FOCUS_RIGHT:
	                bestCandidateRect.offset(-(focusedRectInMyCoords.width() + 1), 0);
	                break;
	            case View.FOCUS_UP:
	                bestCandidateRect.offset(0, focusedRectInMyCoords.height() + 1);
	                break;
	            case View.FOCUS_DOWN:
	                bestCandidateRect.offset(0, -(focusedRectInMyCoords.height() + 1));
	        }

	        View closest = null;

	        int numFocusables = focusables.size();
	        for (int i = 0; i < numFocusables; i++) {
	            View focusable = focusables.get(i);

	            // only interested in other non-root views
	            if (focusable == focused || focusable == root) continue;

	            // get focus bounds of other view in same coordinate system
	            focusable.getFocusedRect(focusedRect);
	            root.offsetDescendantRectToMyCoords(focusable, focusedRect);
	            
	            // Each candidate's rect is built in the focusedRect scratch field and copied into
	            // bestCandidateRect when it beats the current best.
	            if (isBetterCandidate(direction, focusedRectInMyCoords, focusedRect, bestCandidateRect)) {
	            	bestCandidateRect.set(focusedRect);
	            	closest = focusable;
	            }
	        }
	        // Null when no child lies in the requested direction.
	        return closest;
	    }
	    
	    private static View pickNextFocusable(ViewGroup root, final View focused, final ArrayList<View> focusables,
	            final int numFocusables) {
	    	// In right-to-left layout, forward steps backward through the sorted list.
	    	return (WindowUtils.isRtl(root) ? previousInList(focused, focusables, numFocusables)
	                : nextInList(focused, focusables, numFocusables));
	    }

	    private static View nextInList(final View focused, final ArrayList<View> focusables,
	            final int numFocusables) {
	    	if (focused != null) {
		        // If the focused view is last in the list or not in it, this wraps around to the
		        // first view.
		        int position = focusables.lastIndexOf(focused);
		        if (position >= 0 && position + 1 < numFocusables) {
		            return focusables.get(position + 1);
		        }
		    }
		    if (!focusables.isEmpty()) {
		        return focusables.get(0);
		    }
		    return null;
	    }
	    
	    private static View pickPreviousFocusable(ViewGroup root, final View focused, final ArrayList<View> focusables,
	            final int numFocusables) {
	    	return (WindowUtils.isRtl(root) ? nextInList(focused, focusables, numFocusables)
	                : previousInList(focused, focusables, numFocusables));
	    }

	    private static View previousInList(final View focused, final ArrayList<View> focusables,
	            final int itemCount) {
	    	 if (focused != null) {
	    		 	// If the focused view is first in the list or not in it, this wraps around to
	    		 	// the last view.
	    		 	int position = focusables.indexOf(focused);
		            if (position > 0) {
		                return focusables.get(position - 1);
		            }
		        }

		        if (!focusables.isEmpty()) {
		            return focusables.get(itemCount - 1);
		        }

		     return null;
	    }

	    /**
	     * rect1 is the candidate and rect2 is the current best. A candidate must lie in the
	     * direction. If the best is not in the direction, as with the starting rect, the candidate
	     * wins. Otherwise the candidate loses if the best is clearly better, and the scores decide
	     * the rest. Example: gap 10 and offset 30 score 13*100+900=2200, which beats gap 20 and
	     * offset 0 at 5200.
	     */
	    boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {
	        if (!isCandidateInDirection(source,rect1,direction)) {
	            return false;
	        }
	        if (isCandidateInDirection(source,rect2,direction) && !isClearlyBetter(direction, source, rect1, rect2)) {
	            if (isClearlyBetter(direction, source, rect2, rect1)) {
	                return false;
	            }
	            return scoreOf(getGapDistance(direction, source, rect1),getCenterOffset(direction, source, rect1)) 
	                < scoreOf(getGapDistance(direction, source, rect2),getCenterOffset(direction, source, rect2));
	        }

	        return true;
	    }
	    
	    /**
	     * rect1 can only be clearly better if it overlaps the source's beam and rect2 does not. It
	     * then wins if rect2 is not fully past the source, or if the move is horizontal. For a
	     * vertical move it must also be nearer than rect2's far edge. Example for FOCUS_DOWN with
	     * source bottom 100: rect1 top 150 gives gap 50, rect2 bottom 140 gives beam 40, and 50 <
	     * 40 is false.
	     */
	    boolean isClearlyBetter(int direction, Rect source, Rect rect1, Rect rect2) {
	        final boolean fromOverlap = overlapsInAxis(direction, source, rect1);
	        final boolean toOverlap = overlapsInAxis(direction, source, rect2);
	        if (toOverlap || !fromOverlap) {
	            return false;
	        }
	        if (!isBeyondInDirection(direction, source, rect2)) {
	            return true;
	        }
	        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
	            return true;
	        }
	        return getGapDistance(direction, source, rect1) < getClampedBeamDistance(direction, source, rect2);
	    }

	    /**
	     * Weighted distance score; the gap along the direction counts 13 times
	     * as much as the center offset. Lower is better.
	     */
	    int scoreOf(int gapDistance, int centerOffset) {
	        return (13 * gapDistance * gapDistance + centerOffset * centerOffset);
	    }
	    
	    boolean isCandidateInDirection(Rect source, Rect rect, int direction) {
	        switch(direction) {
	            case View.FOCUS_LEFT:
	                // The candidate must reach past the source toward the left, and its left edge
	                // must lie strictly left of the source's left edge. Example: source 100 to 200
	                // and candidate 50 to 150 give 200 > 150 and 100 > 50, so it counts.
	                return (source.right > rect.right || source.left >= rect.right) && source.left > rect.left;
	            case View.FOCUS_RIGHT:
	                return (source.left < rect.left || source.right <= rect.left) && source.right < rect.right;
	            case View.FOCUS_UP:
	                return (source.bottom > rect.bottom || source.top >= rect.bottom) && source.top > rect.top;
	            case View.FOCUS_DOWN:
	                return (source.top < rect.top || source.bottom <= rect.top) && source.bottom < rect.bottom;
	        }
	        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
	    }
	    
	    boolean overlapsInAxis(int direction, Rect source, Rect rect) {
	        switch(direction) {
	            case View.FOCUS_UP:
	            case View.FOCUS_DOWN:
	                    // The comparisons are strict, so rects that only share an edge do not
	                    // count as overlapping.
	                    return rect.right > source.left && rect.left < source.right;
	            case View.FOCUS_LEFT:
	            case View.FOCUS_RIGHT:
	                	// For a horizontal move, the beam is the source's vertical span. Strict
	                	// comparisons mean rects that only share an edge do not overlap.
	                	return rect.bottom > source.top && rect.top < source.bottom;
	        }
	        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
	    }
	    
	    boolean isBeyondInDirection(int direction, Rect source, Rect rect) {
	        switch(direction) {
	        case View.FOCUS_LEFT:
	                // A rect that only touches the source's leading edge already counts as beyond.
	                return source.left >= rect.right;
            case View.FOCUS_RIGHT:
                    return source.right <= rect.left;
            case View.FOCUS_UP:
                    return source.top >= rect.bottom;
            case View.FOCUS_DOWN:
                    return source.bottom <= rect.top;
	        }
	        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
	    }
	    
	    /**
	     * @param rect1 The area of the source view
	     * @param rect2 The area of the destination view
	     * @return The gap between the edge of rect1 in the given direction and
	     *   the facing edge of rect2, never less than zero.
	     */
	    static int getGapDistance(int direction, Rect rect1, Rect rect2) {
	        return Math.max(0, getRawGapDistance(direction, rect1, rect2));
	    }
	    /**
	     * The raw gap is negative when the rects overlap along the direction. getGapDistance
	     * clamps it to zero.
	     */
	    static int getRawGapDistance(int direction, Rect rect1, Rect rect2) {
	        int result; 
	        switch (direction) {
	        case View.FOCUS_LEFT:
	            result = rect1.left - rect2.right;
	            break;
	        case View.FOCUS_RIGHT:
	            result = rect2.left - rect1.right;
	            break;
	        case View.FOCUS_UP:
	            result = rect1.top - rect2.bottom;
	            break;
	        case View.FOCUS_DOWN:
	            result = rect2.top - rect1.bottom;
	            break;
	        default :
	        	throw new IllegalArgumentException("direction must be one of "
	                    + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
	        }
	        return result;
	    }

	    /**
	     * @param rect1 The area of the source view
	     * @param rect2 The area of the destination view
	     * @return The distance from the edge of rect1 in the given direction to
	     *  the far edge of rect2, never less than one.
	     */
	    static int getClampedBeamDistance(int direction, Rect rect1, Rect rect2) {
	        return Math.max(1, getRawBeamDistance(direction, rect1, rect2));
	    }

	    /**
	     * Measured to the far edge of rect2. Example for FOCUS_UP: source top 300 and rect2 top
	     * 100 give 200.
	     */
	    static int getRawBeamDistance(int direction, Rect rect1, Rect rect2) {
	        int result;
	        switch (direction) {
	        case View.FOCUS_LEFT:
	            result = rect1.left - rect2.left;
	            break;
	        case View.FOCUS_RIGHT:
	            result = rect2.right - rect1.right;
	            break;
	        case View.FOCUS_UP:
	            result = rect1.top - rect2.top;
	            break;
	        case View.FOCUS_DOWN:
	            result = rect2.bottom - rect1.bottom;
	            break;
	        default :
	        	throw new IllegalArgumentException("direction must be one of "
	                    + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
	        }
	        return result;
	    }

	    /**
	     * Offset between the centers of two rects along the axis perpendicular
	     * to the given direction.
	     * @param rect1 The area of the source view
	     * @param rect2 The area of the destination view
	     */
	    static int getCenterOffset(int direction, Rect rect1, Rect rect2) {
	    	int result;
	        switch (direction) {
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                // Centers use integer division. Example: left 0 and width 101 give a center of 50.
                result = Math.abs(rect1.left + (rect1.width() / 2) - 
                        (rect2.left + rect2.width() / 2));
                break;
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
            	result = Math.abs(rect1.top + (rect1.height() / 2)
                        - (rect2.top + rect2.height() / 2));
                break;
            default :
            	throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
	        }
	    	return result;
	    }
	    
	}
