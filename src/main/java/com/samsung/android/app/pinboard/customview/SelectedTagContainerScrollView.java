/*
 * Caps the tag scroll view's height at a resource dimension chosen by orientation: a landscape
 * size or a default size. onMeasure enforces the cap, onSizeChanged enables the fading edge only
 * once the cap is reached, and onConfigurationChanged reloads the dimension when orientation
 * changes.
 */
package com.samsung.android.app.pinboard.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.samsung.android.app.pinboard.R;

public class SelectedTagContainerScrollView extends TagContainerScrollView {


    private int selectedTagHeight;


    public SelectedTagContainerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            selectedTagHeight = getResources().getDimensionPixelSize(R.dimen.search_selected_tag_layout_height_land);
        } else {
            selectedTagHeight = getResources().getDimensionPixelSize(R.dimen.search_selected_tag_layout_height);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with AT_MOST, so the view grows with its content up to
        // selectedTagHeight and no further.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(selectedTagHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A height below the cap means all content fits, so no edge fade is shown.
        if (h < selectedTagHeight)
            setVerticalFadingEdgeEnabled(false);
        else
            setVerticalFadingEdgeEnabled(true);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Reads the orientation from current resources rather than newConfig, then reloads the cap
        // before super.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            selectedTagHeight = getResources().getDimensionPixelSize(R.dimen.search_selected_tag_layout_height_land);
        } else {
            selectedTagHeight = getResources().getDimensionPixelSize(R.dimen.search_selected_tag_layout_height);
        }
        super.onConfigurationChanged(newConfig);
    }
}
