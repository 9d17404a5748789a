/*
 * Sets the spoken description of one popup row when action code 64 arrives: the row's name, then a
 * selected or not-selected string, then default handling.
 */
package com.samsung.android.app.pinboard.ui.category.spinner;

import android.view.View;

import com.samsung.android.app.pinboard.R;

class CategoryAccessibilityDelegate extends View.AccessibilityDelegate {
    final CategorySpinnerAdapter adapter;
    final int position;

    CategoryAccessibilityDelegate(CategorySpinnerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean performAccessibilityAction(android.view.View host, int action, android.os.Bundle args) {
        if (action == 64) {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append(adapter.items.get(this.position).name).append(',').append(' ');
            // A row counts as selected when its id equals the adapter's selectedId, the same test
            // getView uses to highlight it.
            if (this.adapter.selectedId == this.adapter.items.get(this.position).id) {
                strBuf.append(this.adapter.activity.getString(R.string.layout_selected));
            } else {
                strBuf.append(this.adapter.activity.getString(R.string.layout_not_selected));
            }

            host.setContentDescription(strBuf.toString());
        }

        return super.performAccessibilityAction(host, action, args);
    }
}
