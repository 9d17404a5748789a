/*
 * Watches the tag edit box after each change. It caps the text at 20 characters and, in edit mode,
 * switches the add button between its add state (0) and edit state (1) depending on whether
 * non-blank text is present. TagAddClickListener reads that state on a tap. updateTagViews removes
 * and re-adds this watcher on each edit-mode refresh.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewUtils;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;
import com.samsung.android.app.pinboard.util.SemLogger;

class TagInputWatcher implements TextWatcher {
    final TagFooterLayout footer;

    TagInputWatcher(TagFooterLayout ui) {
        footer = ui;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        SemLogger.debug("ListFooter", "afterTextChanged() count = " + s.length());
        // For 25 characters the text is cut to the first 20 and a toast shown; setText calls this
        // method again with 20 characters, which then takes the else branch.
        if (s.length() > 20) {
            footer.tagEditText.setText(s.subSequence(0, 20));
            ToastHelper.showToast(footer.context,
                    footer.context.getResources().getString(R.string.toast_max_characters_available,
                            20));
        } else {
            if (footer.mode == 1) {
                // Whitespace-only text counts as empty here, so the button shows the edit icon.
                if (s.length() > 0 && DetailViewUtils.isNotBlank(s.toString())) {
                    footer.setTagAddBtnEnable(true);
                    footer.addButtonState = 0;//add
                    footer.addButton.setContentDescription(footer.context.getResources().getString(R.string.detailview_tag_add_button_add));
                    footer.addButton.setImageDrawable(footer.getContext().getResources().getDrawable(R.drawable.selector_detailview_edit_tag_add));
                } else {
                    footer.addButtonState = 1;//edit
                    footer.addButton.setImageDrawable(footer.getContext().getResources().getDrawable(R.drawable.selector_detailview_edit_tag_edit));
                    // Disabled only when the card has no tags, storage has none to suggest and the
                    // box is empty; whitespace-only text leaves the enabled state as it was.
                    if (footer.tags.size() == 0 && !footer.hasSuggestions() && s.length() == 0) {
                        footer.setTagAddBtnEnable(false);
                    }
                }
            }
        }
    }
}
