/*
 * Runs the app's settings screen, built from the settings XML and pruned by feature, account and
 * import checks. Clicks pass through a 500 ms block that ClickDebounceHandler sets through the
 * shared clickBlocked flag. A click then opens account sync settings, starts a file pick for
 * import, or launches an update check. Picked files return in onActivityResult under request 5002
 * and are forwarded to PinboardActivity. The wifi-only sync switch is stored through
 * PinboardPreferences, and onResume brings it and the account summary in line with the current
 * account.
 */
package com.samsung.android.app.pinboard.ui;

import android.accounts.Account;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.CscFeatureWrapper;
import com.samsung.android.app.pinboard.compat.FloatingFeatureWrapper;
import com.samsung.android.app.pinboard.compat.PreferenceWrapper;
import com.samsung.android.app.pinboard.compat.UserHandleWrapper;
import com.samsung.android.app.pinboard.importer.ImportUtils;
import com.samsung.android.app.pinboard.sync.SyncHelper;
import com.samsung.android.app.pinboard.update.UpdateCheckTask;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Serves as the click and change listener only for the preferences that onCreate wires to it.
 */
public class SettingPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private Context context;
	private PreferenceScreen preferenceScreen;
	private Preference accountPreference;
	private SwitchPreference wifiSyncPreference;
	private PreferenceCategory informationCategory;
	private Preference aboutPreference;
	/**
	 * Latest update check; it is replaced on each about click and cancelled in onDestroy.
	 */
	private UpdateCheckTask aboutTask;
	private Preference importPreference;
	private Preference locationPreference;

    /**
     * Written by ClickDebounceHandler and read in onPreferenceClick to drop clicks.
     */
    boolean clickBlocked = false;
    static final int MSG_CLICK = 0;
    static final int MSG_RESET = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     */
    Handler debounceHandler = new ClickDebounceHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run first, because every findPreference below depends on the inflated screen.
		addPreferencesFromResource(R.xml.settings);

		context = getActivity();
		preferenceScreen = getPreferenceScreen();
		accountPreference = getPreferenceManager().findPreference("key_account");
		// When sync is not allowed, the account row is removed and onResume skips all account
		// handling, including the wifi switch.
		if (FeatureUtils.isAccountSyncAllowed(context)) {
			accountPreference.setOnPreferenceClickListener(this);
		} else {
			preferenceScreen.removePreference(accountPreference);
		}
		wifiSyncPreference = (SwitchPreference)getPreferenceManager().findPreference("key_wifi_sync_only");
		// A region check picks the wording of the wifi-only title. The switch stays on screen only
		// when an account exists.
		if (!FeatureUtils.isChina())
			wifiSyncPreference.setTitle(getResources().getString(R.string.settings_wifi_sync_only));
		else
			wifiSyncPreference.setTitle(getResources().getString(R.string.settings_wlan_sync_only));
		wifiSyncPreference.setOnPreferenceChangeListener(this);
		wifiSyncPreference.setChecked(isWifiSyncOnly());
		if (SyncHelper.getAccount(context) == null) {
			preferenceScreen.removePreference(wifiSyncPreference);
		}
		informationCategory = (PreferenceCategory)getPreferenceManager().findPreference("key_information");
		importPreference = getPreferenceManager().findPreference("key_import");
		boolean isImportMenuEnabled = ImportUtils.isSupported(context);
		// Import row: it is removed when import is unsupported. When import is supported but not
		// enabled for settings, the information category goes too. Only otherwise does the row get
		// a click listener.
		if (!isImportMenuEnabled) {
			preferenceScreen.removePreference(this.importPreference);
		} else {
			if (FeatureUtils.isImportMenuInSettingsEnabled(context))
				importPreference.setOnPreferenceClickListener(this);
			else {
				preferenceScreen.removePreference(this.importPreference);
				preferenceScreen.removePreference(informationCategory);
			}
		}
		aboutPreference = getPreferenceManager().findPreference("key_about_scrapbook");
		aboutPreference.setTitle(getResources().getString(R.string.about_scrapbook, getResources().getString(R.string.app_name)));
		aboutPreference.setOnPreferenceClickListener(this);
		locationPreference = getPreferenceManager().findPreference("key_location");
		preferenceScreen.removePreference(locationPreference);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Rechecked on each resume so the screen reflects account changes made elsewhere. With an
		// account, the summary shows its name and the wifi switch is re-added and re-read. Without
		// one, the switch is removed and the stored wifi-only flag is cleared.
		if (FeatureUtils.isAccountSyncAllowed(context)) {
			String summary = getResources().getString(FeatureUtils.isSecBrandAsGalaxy() ? R.string.settings_account_subtitle_japan : R.string.settings_account_subtitle);
			Account account = SyncHelper.getAccount(context);
			if (account != null) {
				summary = account.name;
				PreferenceWrapper.setSummaryColorToPrimaryDark(accountPreference, true);
				preferenceScreen.addPreference(wifiSyncPreference);
				wifiSyncPreference.setChecked(isWifiSyncOnly());
			} else {
				PreferenceWrapper.setSummaryColorToPrimaryDark(accountPreference, false);
				preferenceScreen.removePreference(wifiSyncPreference);
				clearSyncSetting();
			}
			accountPreference.setSummary(summary);
		}
	}

	@Override
	public void onDestroy(){
		// Cancels a pending or running update check, interrupting its thread if it is running.
		if (aboutTask != null) {
			aboutTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int result, Intent data) {
		super.onActivityResult(requestCode, result, data);
		// Handles only the import pick started with code 5002; a cancelled result or missing data
		// is just logged.
		if(requestCode == 5002 )
		{
			if (result != Activity.RESULT_OK)
			{
				SemLogger.debug("SettingPreferenceFragment", "onActivityResult : result is cancel: " + result);
			}
			else
			{
				if (data == null)
				{
					SemLogger.debug("SettingPreferenceFragment", "onActivityResult : intent is null");
				}
				else
				{
					// The picked paths go to PinboardActivity under the same "FILE" key. CLEAR_TOP
					// with SINGLE_TOP reuses an existing instance and clears the activities above
					// it, and the hosting activity is then finished.
					String filePaths[] = data.getStringArrayExtra("FILE");
					Intent intent = new Intent(getActivity(), PinboardActivity.class);
                    intent.setAction("intent.action.ACTION_IMPORT_SCRAPBOOK_MULTI");
                    intent.putExtra("skip_type", true);
                    intent.putExtra("FILE", filePaths);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                startActivity(intent);
	                getActivity().finish();
				}
			}
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
        // A click while blocked is dropped. Otherwise MSG_CLICK blocks further clicks for 500 ms
        // before this key is handled.
        if(!clickBlocked)
        {
            debounceHandler.sendEmptyMessage(MSG_CLICK);
            final String key = preference.getKey();
            Activity ctx = getActivity();
            // Every clickable preference must have a key, because it is compared here without a
            // null check.
            if (key.equals("key_account"))
            {
                // Opens the cloud app's main screen when isSCloudMenuEnabled allows it, and the
                // system sync settings otherwise.
                if (isSCloudMenuEnabled())
                    openSCloud();
                else
                    SyncHelper.launchSyncSettings(ctx);
            }
            else if (key.equals("key_location"))
            {
                // the location preference is removed in onCreate, so nothing is done here
            }
            else if (key.equals("key_import"))
            {
                Intent intent = ImportUtils.getPickFileIntent();
                ContextSurveyLogger.logFeatureWithExtra("SCMT", "Import");
                try {
                    // The result comes back in onActivityResult under the same 5002 code; a
                    // missing picker is only logged.
                    startActivityForResult(intent, 5002);
                } catch (ActivityNotFoundException e) {
                    SemLogger.error("SettingPreferenceFragment", "Activity not found: " + e);
                }
            }
            else if (key.equals("key_about_scrapbook"))
            {
                // Any previous check is cancelled before a new one starts. THREAD_POOL_EXECUTOR
                // runs it in parallel with other AsyncTasks instead of queuing it on the serial
                // executor.
                if (aboutTask != null)
                    aboutTask.cancel(true);
                aboutTask = new UpdateCheckTask(ctx);
                aboutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
		// Returns false whether the click was handled or dropped.
		return false;
	}

	public void openSCloud() {
		Intent intent = new Intent("com.samsung.android.scloud.SCLOUD_MAIN");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			SemLogger.error("SettingPreferenceFragment", e.getMessage());
		}
	}

	/**
	 * True only when the caller is user 0, the cloud package is installed and enabled, its
	 * sync_account_setting_version metadata is at least 10010000, and the Csc and floating-feature
	 * check below agrees. Any exception yields false, such as a missing package
	 * (NameNotFoundException) or a null metadata bundle.
	 */
	public boolean isSCloudMenuEnabled() {
		boolean ret = false;
		boolean isOwner = false;
		int myUserId = UserHandleWrapper.getMyUserId();
		if (0 == myUserId)
			isOwner = true;
		try {
			PackageInfo pi = this.context.getPackageManager().getPackageInfo("com.samsung.android.scloud",
					PackageManager.GET_META_DATA | PackageManager.GET_SERVICES | PackageManager.GET_ACTIVITIES);
			if (isOwner && pi != null && pi.applicationInfo.enabled) {
				Bundle metaData = pi.applicationInfo.metaData;
				if (metaData.containsKey("sync_account_setting_version")) {
					if (metaData.getInt("sync_account_setting_version") >= 10010000) {
						SemLogger.debug("SettingPreferenceFragment", "sync account setting version: " + metaData.getInt("sync_account_setting_version"));
						ret = isSamsungCloudMenuAllowed();
					}
				}
			}
		} catch (Exception e) {
			SemLogger.error("SettingPreferenceFragment", e.getMessage());
		}
		SemLogger.debug("SettingPreferenceFragment", "SCloud sync menu enable state: " + ret);
		return ret;
	}

	/**
	 * Starts from enabled and turns false only through the Csc string or the floating flag. The
	 * Csc value is split on commas. The first part that contains the disabling token, splits on
	 * ':' into exactly three fields and has the token as its first field (any case) decides the
	 * result. A third field of "true" (any case) disables the menu, and anything else enables it;
	 * for example, the token followed by ":x:TRUE" disables it. The floating flag defaults to
	 * true, and an exception keeps whatever was set before it.
	 */
	private boolean isSamsungCloudMenuAllowed() {
		boolean enableMenu = false;
		String cscFeatureValue;
		boolean samsungCloudFloatingFeature = true;
		boolean menuEnableCsc = true;
		String disablingSamsungMenuString = new String(
				"DisablingSamsungCloudMenu");
		try {
			cscFeatureValue = CscFeatureWrapper
					.getCscString("CscFeature_Common_ConfigSamsungCloudVariation");
			SemLogger.debug("SettingPreferenceFragment", "cscFeatureValue: "
					+ cscFeatureValue);
			if (!TextUtils.isEmpty(cscFeatureValue)) {
				String[] values = cscFeatureValue.split(",");
				for (String splitStr : values) {
					if (splitStr.contains(disablingSamsungMenuString)) {
						String[] disablingmodeInfo = splitStr.split(":");
						if (disablingmodeInfo.length == 3) {
							String disablingModeName = disablingmodeInfo[0];
							if (disablingModeName
									.compareToIgnoreCase(disablingSamsungMenuString) == 0) {

								String enableBnR = disablingmodeInfo[1];
								String enableMenuCSC = disablingmodeInfo[2];

								if (enableMenuCSC
										.compareToIgnoreCase("true") == 0) {
									menuEnableCsc = false;
									break;
								} else {
									menuEnableCsc = true;
									break;
								}
							}
						}
					}
				}
			}
			samsungCloudFloatingFeature = FloatingFeatureWrapper.getFloatingBoolean("SEC_FLOATING_FEATURE_SAMSUNGCLOUD_ENABLE_SETTING_MENU", true);
			SemLogger.debug("SettingPreferenceFragment", "floatingFeatureValue:"
					+ samsungCloudFloatingFeature);
		} catch (Exception e) {
			SemLogger.error("SettingPreferenceFragment", e.getMessage());
		}
		if (menuEnableCsc == true && samsungCloudFloatingFeature)
			enableMenu = true;
		else
			enableMenu = false;

		return enableMenu;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object source) {
		boolean handled = false;
		String key = preference.getKey();
		// Only the wifi-only switch with a Boolean value is handled. Returning true lets the
		// framework store the new checked state, and false rejects the change.
		if ((key.equals("key_wifi_sync_only")) && (source instanceof Boolean)) {
			boolean wifi_only = ((Boolean)source).booleanValue();
			setWifiSyncOnly(wifi_only);
			handled = true;
		}
		return handled;
	}

	/**
	 * Writes the app preference first, then mirrors it on the switch, so the stored value and the
	 * UI agree even when called outside the change listener.
	 */
	public void setWifiSyncOnly(boolean wifi_only) {
		PinboardPreferences.setWifiSyncOnly(context, wifi_only);
		wifiSyncPreference.setChecked(wifi_only);
	}

	private boolean isWifiSyncOnly() {
		return PinboardPreferences.isWifiSyncOnly(context);
	}

	/**
	 * Called from onResume once no account exists.
	 */
	private void clearSyncSetting() {
		PinboardPreferences.clearWifiSyncOnly(context);
	}

}
