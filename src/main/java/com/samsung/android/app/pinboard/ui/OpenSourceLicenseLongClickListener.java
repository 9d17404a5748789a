/*
 * Consumes every long click on the attached view by returning true, so no further long-click
 * handling runs.
 */
package com.samsung.android.app.pinboard.ui;

import android.view.View;

class OpenSourceLicenseLongClickListener implements View.OnLongClickListener {
    final OpenSourceLicense license;

    OpenSourceLicenseLongClickListener(OpenSourceLicense license) {
        this.license = license;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
