/*
 * Full-screen disclaimer page that ends with RESULT_OK only after the user ticks the agree
 * checkbox and taps Start, and with RESULT_CANCELED when Up is pressed. The agree row toggles the
 * checkbox and, at the same time, enables or disables Start and dims its text and icon. onResume
 * applies the same rules again from the checkbox's current state.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.sec.android.touchwiz.widget.TwCheckBox;

public class SetupPageActivity extends Activity {

    /**
     * Alpha for Start's text and icon while agreement is unticked.
     */
    private final float DISABLE_ALPHA = 0.4f;

    private ImageView mStartIcon;
    private TextView mStartText;
    private TextView mDisclaimerText;
    private LinearLayout mStartButton;
    private LinearLayout mAgreeCheck;
    private TwCheckBox mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.privateFlags |= 0x2000;
        getWindow().setAttributes(layoutParams);

        setContentView(R.layout.setup_page_layout);
        getActionBar().setTitle(R.string.setup_page_disclaimer_title);

        mDisclaimerText = (TextView) findViewById(R.id.disclaimer_text);
        mAgreeCheck = (LinearLayout) findViewById(R.id.agree_checkbox_layout);
        mCheckBox = (TwCheckBox) findViewById(R.id.agree_checkbox);
        mStartText = (TextView) findViewById(R.id.bottom_menu_start_text);
        mStartIcon = (ImageView) findViewById(R.id.bottom_menu_start_icon);
        mStartButton = (LinearLayout) findViewById(R.id.bottom_menu_start_layout);

        String appName = getResources().getString(R.string.app_name);

        // The app name fills two placeholders in the disclaimer string.
        mDisclaimerText.setText(getResources().getString(R.string.setup_page_disclaimer, appName, appName));

        mStartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked again here even though the button is disabled while unticked, so Start
                // cannot finish the page without agreement.
                if (mCheckBox.isChecked()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // The whole row is the click target. The checkbox is set by hand here, so its checked
        // state and the Start state change together.
        mAgreeCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                    mStartButton.setEnabled(false);
                    mStartText.setAlpha(DISABLE_ALPHA);
                    mStartIcon.setAlpha(DISABLE_ALPHA);
                } else {
                    mCheckBox.setChecked(true);
                    mStartButton.setEnabled(true);
                    mStartText.setAlpha(1.0f);
                    mStartIcon.setAlpha(1.0f);
                }

            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }

        // Returns true for every item, not only Home, so other items are also reported as handled.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The checkbox state may have been restored on recreation without a click. This brings the
        // Start enabled state and dimming back in line with it.
        if (mCheckBox.isChecked()) {
            mStartButton.setEnabled(true);
            mStartText.setAlpha(1.0f);
            mStartIcon.setAlpha(1.0f);
        } else {
            mStartButton.setEnabled(false);
            mStartText.setAlpha(DISABLE_ALPHA);
            mStartIcon.setAlpha(DISABLE_ALPHA);
        }
    }

}
