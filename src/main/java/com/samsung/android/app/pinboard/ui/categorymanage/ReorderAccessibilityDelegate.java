/*
 * Gives a row's reorder handle a fixed spoken description when it gains accessibility focus: the
 * reorder label, the button role and the double-tap-and-hold hint, separated by commas. The text
 * does not depend on the row, so every handle reads the same.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.os.Bundle;
import android.view.View;

import com.samsung.android.app.pinboard.R;

class ReorderAccessibilityDelegate extends View.AccessibilityDelegate {
    final CategoryListAdapter adapter;

    ReorderAccessibilityDelegate(CategoryListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // 64: ACTION_ACCESSIBILITY_FOCUS
        if (action == 64) {
            StringBuilder content = new StringBuilder();
            content.append(adapter.context.getString(R.string.menu_reorder)).append(", ").append(adapter.context.getString(R.string.button)).append(", ").append(adapter.context.getString(R.string.double_tap_and_hold));
            host.setContentDescription(content.toString());
        }
        return super.performAccessibilityAction(host, action, args);
    }

}
