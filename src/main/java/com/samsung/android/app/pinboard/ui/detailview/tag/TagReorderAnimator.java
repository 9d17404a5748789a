/*
 * Moves registered children of a TagItemListView between two coordinates while serving as both
 * update and end listener of a ValueAnimator whose animated value is a Float fraction. Each update
 * lays every registered child out at the interpolated point and sets the list height to the lowest
 * child bottom. At the end, the pending view is passed to the list for deletion and all state is
 * cleared for the next run.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

/**
 * Animates child views of a TagItemListView from their previous
 * locations to their new locations. Uses a ValueAnimator to interpolate
 * child positions and resizes the list to the lowest child bottom.
 */
class TagReorderAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    final TagItemListView listView;
    /**
     * The three lists are parallel: index i of each describes the same child.
     */
    private ArrayList<View> animViews = null;
    private ArrayList<ChildCoordinate> startPositions = null;
    private ArrayList<ChildCoordinate> endPositions = null;
    private View pendingView;

    public TagReorderAnimator(TagItemListView listView) {
        this.listView = listView;
        reset();
    }

    /**
     * Lists are created on first use and cleared otherwise, so one animator can be reused across
     * runs.
     */
    public void reset() {
        if (animViews == null)
            animViews = new ArrayList<View>();
        if (startPositions == null)
            startPositions = new ArrayList<ChildCoordinate>();
        if (endPositions == null)
            endPositions = new ArrayList<ChildCoordinate>();
        animViews.clear();
        startPositions.clear();
        endPositions.clear();
        pendingView = null;
    }

    public void setPendingView(View child) {
        this.pendingView = child;
    }

    /**
     * A call with any null argument is ignored, which keeps the lists the same length. The source
     * goes into endPositions and the destination into startPositions; onAnimationUpdate reads them
     * back the same way, so motion runs from source to destination.
     */
    public void addAnimation(View child, ChildCoordinate source, ChildCoordinate destination) {
        if ((child == null) || (source == null) || (destination == null)) {
            return;
        }
        animViews.add(child);
        endPositions.add(source);
        startPositions.add(destination);
    }

    public int getCount() {
        return animViews.size();
    }

    public boolean contains(View child) {
        return animViews.contains(child);
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        SemLogger.debug("TagItemListView", "onAnimationEnd");

        // The pending view is handed to the list for deletion before reset clears it.
        listView.deleteChildWithAnimation(pendingView, false);

        reset();
        super.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        // At 0 children sit at their source and at 1 at their destination; for example, source y
        // 100 and destination y 300 at 0.25 give y 150.
        float currentPositionStake = (Float) animation.getAnimatedValue();

        int count = animViews.size();
        int maxBottom = 0;
        boolean isRtl = listView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        // animate each child
        for (int i = 0; i < count; i++) {

            View child = animViews.get(i);

            ChildCoordinate destCoord = startPositions.get(i);
            ChildCoordinate srcCoord = endPositions.get(i);

            float diffX = destCoord.x - srcCoord.x;
            float diffY = destCoord.y - srcCoord.y;

            int top = child.getTop();
            // In RTL layouts the child's right edge is compared with x instead of its left edge.
            int left = isRtl ? child.getRight() : child.getLeft();

            // update child location with intermediate position
            int x = (int) (srcCoord.x + diffX * currentPositionStake);
            int y = (int) (srcCoord.y + diffY * currentPositionStake);

            // Children already at the interpolated spot skip layout, but their bottoms still
            // count toward maxBottom.
            if ((top != y) || (left != x)) {
                listView.layoutChild(child, x, y, child.getMeasuredWidth(), child.getMeasuredHeight());

                SemLogger.debug("TagItemListView", currentPositionStake + ")from " + srcCoord + "~(" + x + "," + y + ")~" + destCoord);
            }
            maxBottom = (child.getBottom() > maxBottom) ? child.getBottom() : maxBottom;

        }

        // maxBottom stays 0 when no children are registered, which sets the list height to 0.
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = maxBottom;
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
    }
}
