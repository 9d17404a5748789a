/*
 * Text watcher that caches each edit as the clip's edited title and trims the text to 80
 * characters, with a toast naming the limit.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;

class ShortTextWatcher implements TextWatcher {
    final ClipCardView clipCard;

    ShortTextWatcher(ClipCardView clipCardView) {
        this.clipCard = clipCardView;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each edit is stored as the edited title, not the user text, for this clip.
        String text = charSequence.toString();
        if (this.clipCard.editState != null) {
            this.clipCard.editState.putEditedTitle(this.clipCard.clipId, text);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: typing an 81st character deletes from index 80 to the end, leaving 80
        // characters, and shows the toast. The delete re-enters the watcher, which then caches the
        // 80-character title without trimming again.
        if (editable.length() > 80) {
            editable.delete(80, editable.length());
            ToastHelper.showToast(this.clipCard.context, this.clipCard.getResources().getString(R.string.toast_max_characters_available, 80));
        }
    }
}
