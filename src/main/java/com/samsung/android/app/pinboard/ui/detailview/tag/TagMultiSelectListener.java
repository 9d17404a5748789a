/*
 * Collects the tags swept over in a drag multi-selection. The start callback prepares
 * activity.toggledTags, and each picked row flips its name in that list. The stop callback has the
 * activity apply the list, then refreshes the selection UI, the Done item and the rows.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.app.pinboard.compat.MultiSelectListener;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

/**
 * Multi-select listener for the tag list.
 * Tracks toggled items during drag selection and applies
 * them when selection stops.
 */
class TagMultiSelectListener implements MultiSelectListener {

    final TagSelectedActivity activity;

    TagMultiSelectListener(TagSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionStarted(int x, int y) {
        SemLogger.debug("TagSelectedActivity", "startX = " + x + " startY = " + y);
        // The list is created once and then kept; onMultiSelected relies on this having run first.
        if (activity.toggledTags == null) {
            activity.toggledTags = new ArrayList<String>();
        }
    }

    @Override
    public void onSelectionStopped(int x, int y) {
        SemLogger.debug("TagSelectedActivity", "startX = " + x + " startY = " + y);
        activity.applyToggledTags();
        activity.updateSelectionUi();
        activity.updateDoneMenuItem();
        activity.tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMultiSelected(AdapterView<?> parent, View view, int position,
            long id, boolean oldSel, boolean wasRange,
            boolean isNewRange) {
        SemLogger.debug("TagSelectedActivity", "onTwMultiSelected() : position = " + position);

        String tagName = activity.tagEntries.get(position).getName();
        // Picking the same row twice in one drag removes its name again, so picks A, B, A leave
        // only B to apply.
        if (activity.toggledTags.contains(tagName)) {
            activity.toggledTags.remove(tagName);
        } else {
            activity.toggledTags.add(tagName);
        }
    }
}
