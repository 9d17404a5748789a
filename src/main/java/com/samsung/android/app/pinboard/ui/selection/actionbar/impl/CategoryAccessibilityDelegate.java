/*
 * Refreshes the category title's spoken description when the title gains accessibility focus,
 * reading the current title from the bar it was built for.
 */
package com.samsung.android.app.pinboard.ui.selection.actionbar.impl;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.samsung.android.app.pinboard.R;

class CategoryAccessibilityDelegate extends View.AccessibilityDelegate {
    final CategorySpinnerBar bar;

    CategoryAccessibilityDelegate(CategorySpinnerBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            StringBuilder sb = new StringBuilder();
            // The description is built as category-list label, dropdown label, then the title
            // text, joined by commas. It is set before super handles the action, so it reflects
            // the title at that moment.
            sb.append(bar.activity.getString(R.string.speak_category_list)).append(", ").append(bar.activity.getString(R.string.speak_dropdown_list)).append(", ").append(bar.categoryText.getText());
            host.setContentDescription(sb.toString());
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
