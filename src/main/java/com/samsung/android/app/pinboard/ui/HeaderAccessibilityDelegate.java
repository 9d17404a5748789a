package com.samsung.android.app.pinboard.ui;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

// On accessibility focus, describes the view as the header text followed by the header label.
class HeaderAccessibilityDelegate extends View.AccessibilityDelegate {
    final CreateCategoryActivity activity;
    final TextView headerView;

    HeaderAccessibilityDelegate(CreateCategoryActivity activity, TextView header) {
        this.activity = activity;
        headerView = header;
    }

    /**
     * On accessibility focus, the description is set before the default handling, so it reads
     * as the header text, a comma, then the header label.
     */
    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(headerView.getText().toString())
                    .append(',').append(' ');
            buffer.append(activity.getString(R.string.header));
            host.setContentDescription(buffer.toString());

        }
        return super.performAccessibilityAction(host, action, args);
    }
};
