/*
 * Answers device and build questions for the rest of the app. It reads system properties for form
 * factor, region and sales code, CSC configuration values, installed packages and system features,
 * user restrictions, and switches kept in boolean resources. Resource booleans and system features
 * are memoized in two static HashMaps keyed by a string with no locking, so each value is read
 * from the platform once per process. Some answers chain checks: account sync needs both the
 * sales-code test and canModifyAccounts, and the help menu combines package lookups, clipboard
 * state and isProductEligible.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserManager;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.PinboardApplication;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.CscFeatureWrapper;
import com.samsung.android.app.pinboard.compat.FloatingFeatureWrapper;
import com.samsung.android.app.pinboard.compat.SystemPropertiesWrapper;
import com.samsung.android.app.pinboard.compat.UserHandleWrapper;

import java.util.HashMap;
import java.util.List;

public class FeatureUtils {

    /**
     * Keyed by the caller's feature string, not the resource id, so callers sharing a key share
     * one value.
     */
    private static HashMap<String, Boolean> resourceBooleans = new HashMap<String, Boolean>();
    private static HashMap<String, Boolean> featureFlags = new HashMap<String, Boolean>();
    
    private static boolean getCachedBoolean(Context context,
            final String key, int resourceId, boolean defaultValue) {
        boolean value;
        if (context == null) {
            context = PinboardApplication.getAppContext();
        }
        if (resourceBooleans.containsKey(key)) {
            value = resourceBooleans.get(key);
        } else {
            // The resource is read only on a cache miss.
            value = context.getResources().getBoolean(resourceId);
            resourceBooleans.put(key, value);
        }
        return value;
    }
    
    /**
     * Specifies whether on tablet or not.
     * 
     * @return the value, as a boolean.
     */
    public static final boolean isTablet(Context context) {
        String type = SystemPropertiesWrapper.get("ro.build.characteristics");
        // True when the property contains the word tablet anywhere, as in 'tablet,nosdcard'. A
        // null property gives false.
        return (type != null) && type.contains("tablet");
    }

    /**
     * Get default template type.
     * 
     * @return the value, as a integer.
     */
    public static final int getDefaultTemplate(Context context) {
        // Read from resources on every call, with no caching.
        return context.getResources().getInteger(R.integer.default_template);
    }
    
    /**
     * Specifies whether show account sync menu.
     * 
     * @return the value, as a boolean.
     */
    public static final boolean isAccountSyncAllowed(Context context) {
        // Sync is allowed only when the sales-code test fails and the user may modify accounts.
        // Because the sales-code test runs first, the user service is queried only when it fails.
        if (!isChmModel() && canModifyAccounts(context)) { // checking CHM first
            return true;
        }
        return false;
    }

    /**
     * Specifies whether show Samsung account setup wizard in launch page.
     * 
     * @return the value, as a boolean.
     */
    public static final boolean isSamsungAccountWizardSupported(Context context) {
        boolean result = false;
        
        // Not support at present
        SemLogger.debug("Feature", "Not support Samsung account setupwizard ");
        // The result is always false, and the log call is the only effect.
        result = false;

        return result;
    }
    
    public static final boolean isChmModel() {
        String value = SystemPropertiesWrapper.getSalesCode();
        // Exact, case-sensitive match, and a null sales code gives false.
        if ("CHM".equals(value)) {
            return true;
        }
        return false;
    }

    public static final boolean isChina() {
        String code = SystemPropertiesWrapper.get("ro.csc.country_code");
        // Case-insensitive, so 'china' and 'CHINA' both match. A null property gives false.
        if ("China".equalsIgnoreCase(code)) {
            return true;
        }
        return false;
    }

    public static final boolean isUsa() {
        String code = SystemPropertiesWrapper.get("ro.csc.country_code");
        return "USA".equalsIgnoreCase(code);
    }

    public static final boolean isSecBrandAsGalaxy() {
        return CscFeatureWrapper.getCscBoolean(
                "CscFeature_Common_ReplaceSecBrandAsGalaxy");
    }
    
    public static final boolean isAlwaysEnabled() {
            return true;
    }
    
    public static final boolean isUsRegion() {
        return isUsa();
    }
    
    public static boolean hasFeature(Context context, String name) {
        boolean value;
        // A cached answer is reused. When the package manager is null, false is returned but not
        // stored, so the next call asks again.
        if (featureFlags.containsKey(name)) {
            value = featureFlags.get(name);
        } else {
            value = false;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                value = packageManager.hasSystemFeature(name);
                featureFlags.put(name, value);
            }
        }
        return value;
    }
    
    public static final boolean isHomeAsUpActionbarEnabled(Context context) {
        return getCachedBoolean(context,
            "Feature.IsEnableHomeAsUpActionbar", R.bool.show_actionbar_homeasup, false);
    }

    public static final boolean isProductEligible(Context context) {
        boolean eligibility = true;
        String name = SystemPropertiesWrapper.get("ro.product.name");

        // Product names starting with the first two prefixes are eligible at once, and names
        // starting with the third are not, before any package check. Example: a name 'heroX'
        // returns true.
        if (!TextUtils.isEmpty(name) && (name.startsWith("zen") || name.startsWith("hero"))) {
            return true;
       } else if (!TextUtils.isEmpty(name) && name.startsWith("noble")) {
           return false;
       }
        
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            
            /* Check application mode: neither a system app nor an updated system app */
            if ((pinfo != null) && ((pinfo.applicationInfo.flags & 
                ( ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP )) == 0)) {
                return eligibility;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        eligibility = false;
        
        return eligibility;
    }
    
    public static final boolean isHelpMenuEnabled(Context context) {
        boolean isEnabled = false;
        // An activity must resolve this action for the menu to be considered at all.
        Intent intent = new Intent("com.samsung.helphub.HELP");
        intent.putExtra("helphub:section", "scrapbook");

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return isEnabled;
        }

        // A null or empty list leaves the menu disabled.
        List<ResolveInfo> services = pm.queryIntentActivities(intent, 0);
        if (services == null) {
            return isEnabled;
        }

        if (services.size() >= 1) {
            // check hub app version here
            try {
                PackageInfo info = pm.getPackageInfo("com.samsung.helphub", 0);
                // Only the last decimal digit of the help package's version code counts. Example:
                // 123452 gives 2 and passes, while 123451 gives 1 and disables the menu.
                int version = info.versionCode % 10;
                if (version != 2) {
                    SemLogger.error("Feature", "help Version: " + version);
                    return isEnabled;
                }
            } catch (PackageManager.NameNotFoundException e) {
                SemLogger.error("Feature", "Not found Help: " + e);
                return isEnabled;
            }

            // checking clipboard availability here
            if (ClipboardUtils.isClipboardEnabled(context)) {
                // Not need to show helpmenu if it is targeted for hero (or) zen model.
                if (!isProductEligible(context)) {
                    // Reached only when the clipboard is enabled and isProductEligible is false.
                    // The resource then decides, cached under its key.
                    isEnabled = getCachedBoolean(context,
                            "Feature.IsEnableHelpMenu", R.bool.show_help_menu, false);
                }
                }
            }

        return isEnabled;
        }
    
    /**
     * Specifies whether show url in contents view.
     * 
     * @return the value, as a boolean.
     */
    public static final boolean isUrlInContentsViewEnabled(Context context) {
        return getCachedBoolean(context,
            "Feature.IsEnableShowUrlInContentsView", R.bool.show_url_in_contentsview, false);
    }

    public static final boolean canModifyAccounts(Context context) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // A restriction bundle that lacks the key counts as no restriction.
        boolean hasRestriction = um.getUserRestrictions().getBoolean(
                UserManager.DISALLOW_MODIFY_ACCOUNTS, false);
        int userId = UserHandleWrapper.getMyUserId();

        // Needs no account restriction and a user id below 100. Example: user 0 passes, while user
        // 150 fails even with no restriction.
        if (!hasRestriction && userId < 100) {
            return true;
        }
        return false;
    }

    public static final boolean isPreloadAppLoggingEnabled(Context context) {
        return getCachedBoolean(context,
                "Feature.IsEnablePreloadAppLogging", R.bool.enable_preload_app_logging, false);
    }
    
    public static final boolean isActionModeEnabled(Context context) {
        return getCachedBoolean(context,
                "Feature.IsEnableActionmodeOfActionbar", R.bool.enable_actionmode_of_actionbar, false);
    }
    
    public static final boolean isCheckboxSelectionModeEnabled(Context context) {
        return getCachedBoolean(context,
                "Feature.IsEnableCheckboxSelectionMode", R.bool.enable_selection_mode_checkbox, true);
    }

    public static final boolean isAlwaysAllowed(Context context) {
        if (isChina()) {
        }
        return true;
    }

    public static final boolean isChinaOrNewDevice() {
        // True in the China region or for any user id of 100 or more, which is the opposite of the
        // id test in canModifyAccounts.
        return isChina() || (UserHandleWrapper.getMyUserId() >= 100);
    }

    public static final boolean isDisabledFeature(Context context) {
        return false;
    }


    /**
     * Specifies whether show hovering menu.
     * 
     * @return the value, as a boolean.
     */
    public static boolean hasHoveringUi(Context context) {

        boolean ret = false;

        PackageManager packageManager = context.getPackageManager();

        if (packageManager == null)
            return ret;

        // Unlike hasFeature, this result is not cached, so the package manager is asked on every
        // call.
        ret = packageManager.hasSystemFeature("com.sec.feature.hovering_ui");

        return ret;
    }

    /**
     * Specifies whether ratio is 4x3.
     * 
     * @return the value, as a boolean.
     */
    public static boolean is4x3Screen(Context context) {
        return getCachedBoolean(context,
                "Feature.isScreenRatio4x3", R.bool.screen_ratio_4x3, false);
    }

    public static final boolean isQuickPanelMenuIconEnabled(Context context) {
        return getCachedBoolean(context,
                "Feature.IsShowQuickPannelMenuIcon", R.bool.show_quickpannel_menu_icon, false);
    }

    public static final boolean isDialogPickerScreenEnabled(Context context) {
        return getCachedBoolean(context,
                "Feature.IsDialogPickerScreen", R.bool.dialog_picker_screen, false);
    }
    
    public static final int getOnexGridTemplateType(Context context) {
        return context.getResources().getInteger(R.integer.onexgrid_template_type);
    }
    
    public static final boolean isImportMenuInSettingsEnabled(Context context) {
        return getCachedBoolean(context,
                "Feature.IsShowImportMenuInSettings", R.bool.show_import_menu_in_setting, false);
    }
    
    public static final boolean isDrawingMemoSupported(Context context) {
        return getCachedBoolean(context,
                "Feature.IsSupportDrawingMemo", R.bool.support_drawing_memo, true);
    }


    public static final int getSfinderConfigParserVersion() {
        // 1 is passed as the value to use when the floating feature is absent.
        return FloatingFeatureWrapper.getFloatingInt("SEC_FLOATING_FEATURE_SFINDER_CONFIG_QUERY_PARSER_VERSION", 1);
    }

    public static final boolean isNotCategorizedEnabled(Context context) {
        return getCachedBoolean(context,
                "Feature.IsNotCategorized", R.bool.default_category_not_categorized, false);
    }
    
    public static final boolean isNotScafe2015A() {
        String sCafeVersion = SystemPropertiesWrapper.get("ro.build.scafe.version");

        // Returns false only for that exact build value. A null or any other value gives true.
        if ("2015A".equals(sCafeVersion)) {
            return false;
        } else {
            return true;
        }
    }
    
    private static final boolean isSamsungCloudMenuDisabled() {
        boolean ret = false;
        //Disable Menu
        if (isCscVariationEnabled("DisablingSamsungCloudMenu")) {
            ret = true;
        }
        return ret;
    }

    public static boolean isDefaultSyncEnabled() {
        // Default sync is on unless the CSC variation list enables the disabling entry.
        if (isCscVariationEnabled("DisablingDefaultSyncOn")) {
            return false;
        }
        return true;
    }

    private static boolean isCscVariationEnabled(String feature) {
        
        boolean result = false;
        String SAMSUNG_CSC_VARIATION = "CscFeature_Common_ConfigSamsungCloudVariation";
        String variation = CscFeatureWrapper.getCscString(SAMSUNG_CSC_VARIATION);

        if (!TextUtils.isEmpty(variation)) {
            // The value is a comma-separated list of feat:category:execute entries, such as
            // 'A:x:true,B:y:false'. Only entries with exactly three parts are examined.
            String[] item = variation.split(",");
            for (int i = 0; item != null && i < item.length; ++i) {
                String[] temp = item[i].split(":");

                if (temp != null && temp.length == 3) {
                    String feat = temp[0];
                    String category = temp[1];
                    String execute = temp[2];

                    // An entry matches when its first part equals the feature exactly and its
                    // third part parses as true, ignoring case. Example: 'A:x:TRUE' enables A, but
                    // 'A:x:yes' does not. The category part is not compared.
                    if (feature.equals(feat)
                            && true == Boolean.parseBoolean(execute)) {
                        return true;
                    }
                }

            }
        }
        //Enable Menu
        return result;
    }

    public static boolean isSamsungCloudAvailable(Context context) {
        boolean result = false;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.samsung.android.scloud", 0);
            // Needs the cloud package at version code 190000000 or higher, and the menu not
            // disabled by the CSC variation list. A missing package throws, and the result stays
            // false.
            if (pi != null && pi.versionCode >= 190000000 && !isSamsungCloudMenuDisabled()) {
                result = true;
            }
        } catch (Exception e) {

        }

        return result;
    }
}
