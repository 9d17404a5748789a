/*
 * Text watcher that caches each edit as the clip's edited user text and trims the text to 3000
 * characters, with a toast naming the limit.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;

class LongTextWatcher implements TextWatcher {
    final ClipCardView clipCard;

    LongTextWatcher(ClipCardView clipCardView) {
        this.clipCard = clipCardView;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each edit is stored as the edited user text, which the tag toggle also sets and
        // clears.
        String text = charSequence.toString();
        if (this.clipCard.editState != null) {
            this.clipCard.editState.putEditedUserText(this.clipCard.clipId, text);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: a paste that brings the text to 3005 characters deletes indexes 3000 to 3004
        // and shows the toast. That delete changes the text again, so onTextChanged runs once more
        // and caches the trimmed 3000-character string.
        if (editable.length() > 3000) {
            editable.delete(3000, editable.length());
            ToastHelper.showToast(this.clipCard.context, this.clipCard.getResources().getString(R.string.toast_max_characters_available, 3000));
        }
    }
}
