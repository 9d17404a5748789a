/*
 * Removes a selected search tag when its remove control is clicked. The tag's view leaves the
 * selected tag container and the tag is deselected. When no tags remain, the header height is
 * recomputed. A new search of type 3 then starts.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.app.pinboard.util.SemLogger;

class TagRemoveClickListener implements View.OnClickListener {

    final SearchActivity activity;

    TagRemoveClickListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view must carry its SearchTag as the view tag; clicks on a view without one
        // are ignored.
        if (view == null || view.getTag() == null) {
            return;
        }

        SearchTag tag = (SearchTag) view.getTag();

        LinearLayout removingView = (LinearLayout) activity.findSelectedTagView(tag);
        if (activity.selectedTagContainer != null && removingView != null) {
            activity.selectedTagContainer.removeView(removingView);
        }

        activity.removeSelectedTag(tag);
        activity.deselectTag(tag);

        if (activity.getSelectedTagCount() == 0) {
            if (activity.selectedTagArea != null) {
                activity.selectedTagArea.setVisibility(View.GONE);
            }

            // With no tags left, the header height depends only on the toggle panel. Base height
            // 100 and panel height 80 give 100 when the panel is GONE and 180 when it is showing.
            if (activity.toggleTagPanel.getVisibility() == View.GONE) {
                activity.scrollValue = activity.headerBaseHeight;
                activity.setHeaderHeight(activity.scrollValue);
            } else {
                activity.scrollValue = activity.headerBaseHeight + activity.toggleTagPanelHeight;
                activity.setHeaderHeight(activity.scrollValue);
            }
        }

        SemLogger.info("SearchActivity", "remove tag. type : " + tag.type);
        activity.startSearch(3);
    }
}
