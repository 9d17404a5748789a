/*
 * Cancel handler for the create-category screen: it returns the launching intent with category_id
 * set to -10 and a canceled result, then finishes the activity.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Intent;
import android.view.View;

/**
 * On Cancel button click.
 */
//cancel click listener.
class CancelClickListener implements View.OnClickListener {
    final CreateCategoryActivity activity;

    CancelClickListener(CreateCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = activity.getIntent();
        intent.putExtra("category_id", -10);
        activity.setResult(CreateCategoryActivity.RESULT_CANCELED, intent);
        activity.finish();
    }
};
