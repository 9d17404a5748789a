/*
 * Watches the category name field of CreateCategoryActivity: the save button is enabled only
 * while the trimmed name is not empty.
 */
package com.samsung.android.app.pinboard.ui;

import android.text.Editable;
import android.text.TextWatcher;

class NameTextWatcher implements TextWatcher {

    final CreateCategoryActivity activity;

    NameTextWatcher(CreateCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.positiveButton != null) {
            activity.positiveButton.setEnabled(s.toString().trim().length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
