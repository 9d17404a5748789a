/*
 * Copies the edit field's text into the card's editedTitle and keeps it at most 100 characters.
 * Text longer than 100 is not copied in onTextChanged. afterTextChanged then deletes everything
 * past 100 and shows a toast. That deletion changes the text again, so onTextChanged runs with the
 * trimmed text.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;

class MainTitleTextWatcher implements TextWatcher {
    final MainTitleCard card;
    
    MainTitleTextWatcher(MainTitleCard card){
        this.card = card;
    }
    

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        //do Nothing
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, pasting to 105 characters skips this copy. The trim below brings the text
        // to 100, and the copy then runs.
        if (s.length() <= 100)
            card.editedTitle = s.toString();
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 100){
            // Characters from index 100 to the end are removed, for example 100 to 105 for a
            // 105-character string.
            s.delete(100, s.length());
            ToastHelper
                    .showToast(
                        card.context,
                        card.getResources().getString(
                                R.string.toast_max_characters_available,100));
        }
    }

}
