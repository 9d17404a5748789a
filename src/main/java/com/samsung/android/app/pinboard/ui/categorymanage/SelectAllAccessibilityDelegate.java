/*
 * Builds the spoken description for the select-all checkbox when it gains accessibility focus
 * while enabled. The selected count is read back from the select-all label: the initial label text
 * counts as zero, and any other text is parsed as an integer. Three texts result. Checked speaks
 * the count with a deselect hint. Unchecked with zero speaks "nothing selected" with a select-all
 * hint. Unchecked with a positive count speaks the count with a select-all hint. Each ends with
 * the tickbox role and its state.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.os.Bundle;
import android.view.View;

import com.samsung.android.app.pinboard.R;

class SelectAllAccessibilityDelegate extends View.AccessibilityDelegate {
    final CategoryManageActivity activity;

    SelectAllAccessibilityDelegate(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // 64: ACTION_ACCESSIBILITY_FOCUS
        if (action == 64 && activity.selectAllCheckBox != null && activity.selectAllCheckBox.isEnabled()) {
            int selectedCount;
            if (activity.selectAllText.getText().toString().equals(activity.getResources().getString(R.string.select_all_checkbox_initial_text))) {
                selectedCount = 0;
            } else {
                // Any label other than the initial text must be a plain integer, or parseInt
                // throws NumberFormatException.
                selectedCount = Integer.parseInt(activity.selectAllText.getText().toString());
            }
            StringBuffer content = new StringBuffer();
            if (activity.selectAllCheckBox.isChecked()) {
                // Example: with 3 selected and the box checked, the text is n_selected formatted
                // with 3, then the deselect hint, the tickbox role and the selected state.
                content.append(String.format(activity.getString(R.string.n_selected), new Object[]{Integer.valueOf(selectedCount)})).append(',').append(' ').append(activity.getString(R.string.speak_double_tap_to_deselect)).append(' ').append(activity.getString(R.string.speak_tickbox)).append(',').append(' ').append(activity.getString(R.string.layout_selected));
            } else if (selectedCount <= 0) {
                content.append(activity.getString(R.string.speak_nothing_selected)).append(' ').append(activity.getString(R.string.speak_double_tap_to_select_all)).append(' ').append(activity.getString(R.string.speak_tickbox)).append(',').append(' ').append(activity.getString(R.string.layout_not_selected));
            } else {
                content.append(String.format(activity.getString(R.string.n_selected), new Object[]{Integer.valueOf(selectedCount)})).append(',').append(' ').append(activity.getString(R.string.speak_double_tap_to_select_all)).append(' ').append(activity.getString(R.string.speak_tickbox)).append(',').append(' ').append(activity.getString(R.string.layout_not_selected));
            }
            host.setContentDescription(content.toString());
        }
        return super.performAccessibilityAction(host, action, args);
    }

}
