/*
 * Shows the open source licence notice that AboutScrapbookActivity links to. Long clicks on the
 * text are taken by OpenSourceLicenseLongClickListener, so the notice offers no text selection.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.app.pinboard.R;

public class OpenSourceLicense extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_source_license);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.open_source_license_text).setOnLongClickListener(
                new OpenSourceLicenseLongClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
