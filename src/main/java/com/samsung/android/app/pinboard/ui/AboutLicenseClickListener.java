/*
 * Opens the OpenSourceLicense screen from the about activity held in the field whenever the view
 * this listener is attached to is clicked.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Intent;
import android.view.View;

class AboutLicenseClickListener implements View.OnClickListener {
    final AboutScrapbookActivity activity;

    AboutLicenseClickListener(AboutScrapbookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, OpenSourceLicense.class);
        activity.startActivity(intent);
    }
}
