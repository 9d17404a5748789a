/*
 * Checks the Wi-Fi-only sync switch on the settings screen. With an account present, the switch is
 * expected to start on. Turning it off through its change listener should uncheck it, and
 * PinboardPreferences should then read the setting back as off.
 */
package com.samsung.android.app.pinboard.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.samsung.android.app.pinboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void wifiOnlySyncSwitchIsStored() {
        // The account is added before the activity is built, so it already exists when the
        // settings screen is first set up.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("ada@example.com", "com.osp.app.signin"));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Running the posted main-looper work lets the preference fragment attach before it is
        // looked up by its container id.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.container);
        SwitchPreference wifiOnly = (SwitchPreference) fragment.findPreference("key_wifi_sync_only");
        assertTrue(wifiOnly.isChecked());
        // The listener is called directly instead of clicking the switch, so the next two
        // assertions depend on the listener itself unchecking the switch and storing the new
        // value.
        wifiOnly.getOnPreferenceChangeListener().onPreferenceChange(wifiOnly, Boolean.FALSE);
        assertFalse(wifiOnly.isChecked());
        assertFalse(PinboardPreferences.isWifiSyncOnly(activity));
    }
}
