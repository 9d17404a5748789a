/*
 * Handles the keyboard Done action or an Enter key in the tag edit box, checks the typed text and
 * appends it straight to the footer's tags list. The text is added as typed, without trimming, and
 * duplicates are found by exact string match.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewUtils;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;
import com.samsung.android.app.pinboard.util.SemLogger;

class TagEditorActionListener implements TextView.OnEditorActionListener {
    final TagFooterLayout footer;

    TagEditorActionListener(TagFooterLayout ui) {
        footer = ui;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The event is null when the callback comes from an IME action, hence the null check
        // before reading its key code.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String tag = view.getText().toString();
            SemLogger.debug("ListFooter", String.format("%s is inputted", tag));
            if (tag.length() > 0 && DetailViewUtils.isNotBlank(tag)) {
                // The box is cleared before the checks, so a duplicate or over-limit entry is
                // dropped from the input as well as refused.
                view.setText("");
                if (footer.isTagAdded(tag)) {
                    ToastHelper.showToast(footer.context,
                            footer.getResources().getString(R.string.tag_already_added_tag, tag));
                } else if (footer.tags.size() >= 10) {
                    ToastHelper.showToast(footer.context,
                            footer.getResources().getString(R.string.tag_max_input_count_reached, 10));
                } else {
                    footer.tags.add(tag);
                    // Re-runs the mode setup and redraws the list without first removing its child
                    // views.
                    footer.updateTagViews(true);
                }
            }
        }
        // Returning false leaves the action unconsumed, so the framework's default handling for it
        // still runs.
        return false;
    }
}
