/*
 * Hosts SettingPreferenceFragment inside a layout that gets side padding and stroke lines on
 * tablets in landscape. onCreate sets window flags and the action bar, puts the fragment in the
 * container, and sizes the popup window. It then creates the multi-window wrapper in its own field
 * multiWindow with a SettingsCallbackAdapter listener. updateStrokes runs at creation and on
 * every configuration change, and onDestroy detaches the listener and clears the wrapper.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.WindowUtils;

public class SettingsActivity extends Activity {
    private SettingPreferenceFragment settingsFragment;
    private LinearLayout settingsLayout;
    private boolean popupEnabled = false;
    /**
     * Belongs to this instance; onCreate creates it and onDestroy clears its listener and sets it
     * to null.
     */
    private MultiWindowWrapper multiWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        LayoutParamsWrapper.setExtensionFlags(params, 2);
        window.setAttributes(params);

        // When the feature is on, the action bar shows the up arrow and the settings title; home
        // then finishes the activity in onOptionsItemSelected.
        if (FeatureUtils.isHomeAsUpActionbarEnabled(this)) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(getResources().getString(R.string.settings_page_title));
        }
        else {
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
        setContentView(R.layout.settings_layout);

        // Display the fragment as the main content.
        settingsFragment = new SettingPreferenceFragment();
        // replace swaps out any fragment already in the container with the newly created one.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, settingsFragment)
                .commit();

        settingsLayout = (LinearLayout) findViewById(R.id.setting_layout);

        multiWindow = MultiwindowUtils.createMultiWindow(this);
        popupEnabled = getResources().getBoolean(R.bool.enablePopupActivity);
        updateStrokes();
        applyPopupWindow();
        if (popupEnabled) {
            WindowUtils.applyEnterTransition(this, multiWindow);
        }

        // The listener is set only when createMultiWindow returns a wrapper.
        if (multiWindow != null) {
            multiWindow.setStateChangeListener(new SettingsCallbackAdapter(this));
        }
    }

    @Override
    protected void onDestroy() {

        // The listener is removed before the wrapper is dropped, so it does not stay linked to
        // this activity.
        if (multiWindow != null) {
            multiWindow.setStateChangeListener(null);
            multiWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        switch (menuitem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Strokes and padding are recomputed before the superclass handles the new configuration.
        updateStrokes();
        super.onConfigurationChanged(newConfig);
    }

    private void applyPopupWindow() {
    	if (popupEnabled) {
    	    WindowUtils.setPopupWindowSize(this, getWindow());
    	}
    }

    /**
     * Works only on tablets outside popup mode. It shows the strokes and side padding in landscape
     * when multi-window is not enabled, or when the activity is in multi-window mode; in every
     * other case it hides them and clears the padding.
     */
    public void updateStrokes() {
        if (FeatureUtils.isTablet(this) && popupEnabled == false) {
            if ((!MultiwindowUtils.isMultiWindowEnabled(multiWindow)
                    || MultiwindowUtils.isInMultiWindowMode(multiWindow))
                    && PinboardUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                settingsLayout.findViewById(R.id.right_stroke).setVisibility(View.VISIBLE);
                settingsLayout.findViewById(R.id.left_stroke).setVisibility(View.VISIBLE);

                int landscapePaddingLeft = (int) getResources().getDimension(
                        R.dimen.setting_activity_padding_left);
                int landscapePaddingRight = (int) getResources().getDimension(
                        R.dimen.setting_activity_padding_right);
                settingsLayout.setPaddingRelative(landscapePaddingLeft, 0,
                        landscapePaddingRight, 0);
            } else {
                settingsLayout.findViewById(R.id.right_stroke).setVisibility(View.GONE);
                settingsLayout.findViewById(R.id.left_stroke).setVisibility(View.GONE);

                settingsLayout.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

}
