/*
 * Shows the about screen: the installed version name, a status line and an update button whose
 * state is chosen by the launching intent's "result" extra, and an underlined open-source license
 * link. Clicks on the button go to AboutScrapbookClickListener together with the UpdateChecker
 * singleton, and clicks on the link go to AboutLicenseClickListener. Pressing the home/up item
 * closes the screen.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.update.UpdateChecker;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

public class AboutScrapbookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_scrapbook);

        // The up arrow and a title with the app name formatted in are set only when this feature
        // is on; otherwise the arrow is turned off and the existing action bar title is left as it
        // is.
        if (FeatureUtils.isHomeAsUpActionbarEnabled(this)) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(getResources().getString(R.string.about_scrapbook,
                    getResources().getString(R.string.app_name)));
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }

        UpdateChecker checker = UpdateChecker.getInstance();
        // Defaults to 2 so that a missing intent or a missing extra takes the same path as the
        // "latest version" case, which disables the button.
        int result = 2;
        Intent intent = getIntent();
        if (intent != null) {
            result = intent.getIntExtra("result", 2);
        }

        TextView version = (TextView) findViewById(R.id.about_scrapbook_version);
        version.setText(getResources().getString(R.string.about_scrapbook_version, getAppVersion()));
        TextView versionState = (TextView) findViewById(R.id.about_scrapbook_version_state);
        Button updateButton = (Button) findViewById(R.id.about_scrapbook_update_button);

        // Result 0 enables the button with the normal color, while 1 and 2 disable it with the
        // dimmed color. Any other value leaves the state text and button as the layout defines
        // them.
        switch (result) {
            case 0:
                versionState.setText(getResources().getString(R.string.about_scrapbook_new_version_available));
                updateButton.setEnabled(true);
                updateButton.setTextColor(getResources().getColor(R.color.about_scrapbook_btn_color, null));
                break;
            case 1:
            case 2:
                updateButton.setEnabled(false);
                versionState.setText(getResources().getString(R.string.about_scrapbook_latest_version));
                updateButton.setTextColor(getResources().getColor(R.color.about_scrapbook_btn_color_disable, null));
                break;
        }

        // The listener is attached in every case; a disabled button simply delivers no clicks.
        updateButton.setOnClickListener(new AboutScrapbookClickListener(this, checker));

        TextView license = (TextView) findViewById(R.id.about_scrapbook_open_source_license);
        // OR-ing keeps the view's existing paint flags and adds underlining on top.
        license.setPaintFlags(license.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        license.setOnClickListener(new AboutLicenseClickListener(this));
    }

    /**
     * Returns this package's versionName, or an empty string when the PackageManager is null or
     * the lookup throws; the failure is only logged.
     */
    public String getAppVersion() {
        String aboutVersion = "";
        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            try {
                aboutVersion = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                SemLogger.error("AboutScrapbookActivity", "Fail to get version: " + e);
            }
        }
        return aboutVersion;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Even after finish(), the event still goes to super, so the return value is the framework
        // default.
        return super.onOptionsItemSelected(item);
    }
}
