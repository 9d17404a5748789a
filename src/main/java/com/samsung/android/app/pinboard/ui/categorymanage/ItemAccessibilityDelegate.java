/*
 * Builds a category row's spoken description when accessibility focus lands on it. In edit mode,
 * it reads the category name, a comma and whether the row's checkbox is checked; otherwise it
 * reads just the name. The description is set right before the default action runs, so it reflects
 * the row's state at focus time rather than at bind time.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.os.Bundle;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;

class ItemAccessibilityDelegate extends View.AccessibilityDelegate {
    final CategoryListAdapter adapter;
    final CategoryViewHolder viewHolder;

    ItemAccessibilityDelegate(CategoryListAdapter adapter, CategoryViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // 64: ACTION_ACCESSIBILITY_FOCUS
        if (action == 64) {
            StringBuilder content = new StringBuilder();
            if (adapter.mode == ViewMode.EDIT) {
                content.append(viewHolder.nameView.getText()).append(',').append(' ');
                if (viewHolder.getCheckBox().isChecked()) {
                    content.append(adapter.context.getString(R.string.layout_selected));
                } else {
                    content.append(adapter.context.getString(R.string.layout_not_selected));
                }
            } else {
                content.append(viewHolder.nameView.getText());
            }
            host.setContentDescription(content.toString());
        }
        // Always passes the action on, so focus behaves normally for every action, whether or not
        // a description was set.
        return super.performAccessibilityAction(host, action, args);
    }

}
