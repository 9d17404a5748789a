/*
 * Button handler that passes saving to the activity's submitCategory, so the save button and the
 * save dialog button share one submission path.
 */
package com.samsung.android.app.pinboard.ui;

import android.view.View;

/**
 * On save button click.
 */
//save click listener.
class SaveClickListener implements View.OnClickListener {
    final CreateCategoryActivity activity;

    SaveClickListener(CreateCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitCategory();
    }
};
