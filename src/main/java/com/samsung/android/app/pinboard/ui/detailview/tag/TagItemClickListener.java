/*
 * Toggles a single tag when its row is tapped, with a cap of ten selected tags. It keeps the
 * activity's currentTags in step with the row's checked flag, then refreshes the Done item.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;

/**
 * Handles item clicks in the tag selection list.
 * Toggles selection up to a maximum limit, updates Done state,
 * and maintains the list of currently selected tags.
 */
class TagItemClickListener implements AdapterView.OnItemClickListener {

    final TagSelectedActivity activity;

    TagItemClickListener(TagSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int selectedCount = activity.countSelectedTags();
        int maxAllowed = 10;

        // Only checking a new tag is blocked at the cap; unchecking is always allowed. With 10
        // tags already selected, tapping an unchecked row shows the toast and changes nothing.
        if (!activity.tagEntries.get(position).getChecked() &&
                selectedCount >= maxAllowed) {
            ToastHelper.showToast(activity, activity.getResources().getString(
                    R.string.tag_max_input_count_reached, maxAllowed));
            return;
        }

        activity.tagEntries.get(position).setChecked(!activity.tagEntries.get(position).getChecked());

        activity.updateSelectionUi();
        activity.tagAdapter.notifyDataSetChanged();

        String tagName = activity.tagEntries.get(position).getName();

        // After the flip, a tag that is now unchecked is removed from currentTags if present, and
        // a tag that is now checked is appended.
        if (!activity.tagEntries.get(position).getChecked()) {
            if (activity.currentTags.contains(activity.tagEntries.get(position).getName())) {
                activity.currentTags.remove(tagName);
            }
        } else {
            activity.currentTags.add(tagName);
        }

        activity.updateDoneMenuItem();
    }
}
