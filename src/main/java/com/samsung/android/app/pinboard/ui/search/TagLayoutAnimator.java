/*
 * Moves tag views from their start to their target positions in step with a ValueAnimator, laying
 * each out again and resizing the list view to fit. When the run ends, it removes one target view.
 * Callers fill three parallel lists through addView and set a target view, and each update reads
 * the lists by the same index. onAnimationEnd removes the target and resets everything, so the
 * lists must be filled again before the next run.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

class TagLayoutAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The three lists stay index-aligned: entry i of each belongs to the same view.
     */
    private ArrayList<View> animatedViews = null;
    private ArrayList<Coordinate> targetPositions = null;
    private ArrayList<Coordinate> startPositions = null;
    private View targetView;

    final SearchTagItemListView listView;

    public TagLayoutAnimator(SearchTagItemListView listView) {
        this.listView = listView;
        reset();
    }

    /**
     * Clearing also drops the target view, so setTargetView must follow any reset.
     */
    public void reset() {
        if (animatedViews == null) {
            animatedViews = new ArrayList<View>();
        }
        if (targetPositions == null) {
            targetPositions = new ArrayList<Coordinate>();
        }
        if (startPositions == null) {
            startPositions = new ArrayList<Coordinate>();
        }
        animatedViews.clear();
        targetPositions.clear();
        startPositions.clear();
        targetView = null;
    }

    public void setTargetView(View view) {
        targetView = view;
    }

    public void addView(View view, Coordinate startPosition, Coordinate targetPosition) {
        // Rejecting the whole entry when any argument is null keeps the three lists the same
        // length.
        if (view == null || startPosition == null || targetPosition == null) {
            return;
        }
        animatedViews.add(view);
        startPositions.add(startPosition);
        targetPositions.add(targetPosition);
    }

    public int getViewCount() {
        return animatedViews.size();
    }

    public boolean hasView(View view) {
        return animatedViews.contains(view);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SemLogger.debug("TagItemListView", "onAnimationEnd");
        listView.removeTagView(targetView, null);
        reset();
        super.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is cast to Float, so the driving animator must produce float values.
        float ratio = (Float) animation.getAnimatedValue();
        int count = animatedViews.size();

        // With no views the bottom stays 0, so the list height is set to 0.
        int listViewBottom = 0;
        boolean rtl = listView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < count; i++) {
            View view = animatedViews.get(i);
            Coordinate targetPosition = targetPositions.get(i);
            Coordinate startPosition = startPositions.get(i);

            float deltaX = targetPosition.x - startPosition.x;
            float deltaY = targetPosition.y - startPosition.y;

            int viewY = view.getTop();
            // In right-to-left layout the horizontal position is compared against the right edge
            // instead of the left.
            int viewX = rtl ? view.getRight() : view.getLeft();
            // This is linear interpolation truncated to an int. For example, start x 100, target x
            // 300 and ratio 0.25 give 100 + 200 × 0.25 = 150.
            int x = (int) (startPosition.x + deltaX * ratio);
            int y = (int) (startPosition.y + deltaY * ratio);

            // Only views that moved are laid out again; every animated view counts for the bottom.
            if (viewY != y || viewX != x) {

                listView.layoutChild(view, x, y, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            listViewBottom = view.getBottom() > listViewBottom ? view.getBottom() : listViewBottom;
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // The height becomes the lowest bottom among the animated views.
        lp.height = listViewBottom;
        listView.setLayoutParams(lp);
        listView.requestLayout();
    }

}
