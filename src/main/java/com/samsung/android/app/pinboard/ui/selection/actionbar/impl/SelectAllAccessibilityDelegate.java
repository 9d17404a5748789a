/*
 * Builds the spoken description for the select-all area when it gains accessibility focus, using
 * the checkbox state and the count shown in the bar's text. The description is set before super
 * handles the action. While the checkbox is missing or disabled, the description is left
 * unchanged.
 */
package com.samsung.android.app.pinboard.ui.selection.actionbar.impl;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.samsung.android.app.pinboard.R;

class SelectAllAccessibilityDelegate extends View.AccessibilityDelegate {
    final SelectAllBar bar;

    SelectAllAccessibilityDelegate(SelectAllBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            if (bar.selectAllCheckBox != null && bar.selectAllCheckBox.isEnabled()) {
                int selectedCount;
                final String initialText = bar.activity.getResources().getString(R.string.select_all_checkbox_initial_text);

                // The count is read back from the displayed text: the initial placeholder text
                // means 0, and any other text is parsed, matching the %d text SelectAllBar writes.
                // For text "3", selectedCount is 3.
                if (!bar.selectAllText.getText().toString().equals(initialText)) {
                    selectedCount = Integer.parseInt(bar.selectAllText.getText().toString());
                } else {
                    selectedCount = 0;
                }
                StringBuffer sb = new StringBuffer();
                // When checked, the description gives the count, the deselect hint and the
                // selected state. When unchecked, the wording depends on the count.
                if (bar.selectAllCheckBox.isChecked()) {
                    sb.append(String.format(bar.activity.getString(R.string.n_selected), selectedCount)).append(',').append(' ')
                            .append(bar.activity.getString(R.string.speak_double_tap_to_deselect)).append(' ')
                            .append(bar.activity.getString(R.string.speak_tickbox)).append(',').append(' ')
                            .append(bar.activity.getString(R.string.layout_selected));
                } else {
                    // Zero uses the nothing-selected phrase instead of a count. For example, text
                    // "2" with the box unchecked is read as two selected, followed by the
                    // select-all hint and the not-selected state.
                    if (selectedCount <= 0) {
                        sb.append(bar.activity.getString(R.string.speak_nothing_selected)).append(' ')
                                .append(bar.activity.getString(R.string.speak_double_tap_to_select_all)).append(' ')
                                .append(bar.activity.getString(R.string.speak_tickbox)).append(',').append(' ')
                                .append(bar.activity.getString(R.string.layout_not_selected));
                    } else {
                        sb.append(String.format(bar.activity.getString(R.string.n_selected), selectedCount)).append(',').append(' ')
                                .append(bar.activity.getString(R.string.speak_double_tap_to_select_all)).append(' ')
                                .append(bar.activity.getString(R.string.speak_tickbox)).append(',').append(' ')
                                .append(bar.activity.getString(R.string.layout_not_selected));
                    }
                }
                host.setContentDescription(sb.toString());
            }
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
