/*
 * Answers feature questions for the UI from boolean resource flags, package-manager system
 * features, a sales-code system property and the secure location-provider setting. Resource flags
 * and system features are read once per key and kept in static maps, so later calls return the
 * first answer for the life of the process. Most wrappers pass a fixed key and boolean resource id
 * to getApplicationFeature, where a null context falls back to
 * PinboardApplication.getAppContext().
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;

import com.samsung.android.app.pinboard.PinboardApplication;
import com.samsung.android.app.pinboard.R;

import java.util.HashMap;

public class Feature {
	/**
	 * Caches resource lookups by the FEATURE_* key strings, not by resource id, so each key must
	 * map to exactly one resource.
	 */
	private static HashMap<String, Boolean> mApplicationFeature = new HashMap<String, Boolean>();
	private static HashMap<String, Boolean> mSystemFeature = new HashMap<String, Boolean>();
	//feature key
	public static final boolean ENABLE_DEBUGLOG=false;

	private static final String FEATURE_IS_TABLET="Feature.IsTablet";
	private static final String FEATURE_IS_LEFT_DRAWER_UI="Feature.IsLeftDrawerUI"	;
	private static final String FEATURE_IS_ENABLE_THUMBNAIL_IMG="Feature.IsEnableThumbnailImage";
	private static final String FEATURE_IS_ENABLE_HOME_OF_ACTIONBAR="Feature.IsEnableHomeOfActionbar";
	private static final String FEATURE_IS_ENABLE_LOCATION_CATEGORY="Feature.IsEnableLocationCategory";
	private static final String FEATURE_IS_ENABLE_CREATECATEGORY_IN_DRAWER="Feature.IsEnableCreateCategoryInDrawer";
	private static final String FEATURE_IS_ENABLE_EDITCATEGORY="Feature.IsEnableEditCategory";
	private static final String FEATURE_IS_ENABLE_HOME_AS_UP_ACTIONBAR="Feature.IsEnableHomeAsUpActionbar";

	private static boolean getApplicationFeature(Context context,String key,int resourceId,boolean defaultValue) {
		if(null == context) {
			context = PinboardApplication.getAppContext();
		}
		boolean value;
		// The first call for a key reads the bool resource, and that value is reused afterwards
		// even when a different context is passed.
		if (mApplicationFeature.containsKey(key)) {
			value = mApplicationFeature.get(key);
	    } else {
	        value = context.getResources().getBoolean(resourceId);
			mApplicationFeature.put(key, value);
	    }
        return value;
    }
    public static final boolean IsTablet(Context context) {
        return getApplicationFeature(context, FEATURE_IS_TABLET, R.bool.isTablet, false);
    }

    public static final boolean IsLeftDrawerUI(Context context) {
    	return getApplicationFeature(context,FEATURE_IS_LEFT_DRAWER_UI, R.bool.isLeftDrawerUI,true);
    }

    /**
     * Not cached: reads the integer resource on every call and, unlike the flags above, has no
     * null-context fallback.
     */
    public static final int GetDefaultCategory(Context context) {
    	return context.getResources().getInteger(R.integer.default_template);
    }

	//Samsung Account is not supported on China CMCC models
	public static final boolean IsEnableSamsungAccount() {
		return !IsChinaCMCCModel();
	}

	public static final boolean IsChinaCMCCModel() {
		// True only when the sales-code system property equals exactly "CHM"; an unset property
		// gives false.
		return ("CHM".equals(SystemProperties.get("ro.csc.sales_code"))) ;
	}

	public static boolean IsSystemFeatureAvailable(Context context,String feature) {
		boolean bEnabled;
        // The context is used only on the first query for a feature, so it must be non-null then;
        // later queries never touch it.
        if (mSystemFeature.containsKey(feature)) {
            bEnabled = mSystemFeature.get(feature);
        } else {
            bEnabled = context.getPackageManager().hasSystemFeature(feature);
            mSystemFeature.put(feature, bEnabled);
        }
        return bEnabled;
	}

	public static final boolean IsEnableThumbnailImage(Context context) {
		return getApplicationFeature(context,FEATURE_IS_ENABLE_THUMBNAIL_IMG,R.bool.show_thumbnail_image,false);
	}
	public static final boolean IsEnableHomeOfActionbar(Context context) {
		return getApplicationFeature(context,FEATURE_IS_ENABLE_HOME_OF_ACTIONBAR,R.bool.show_actionbar_home,false);
	}

    public static final boolean IsEnableLocationCategory(Context context) {
        return getApplicationFeature(context,FEATURE_IS_ENABLE_LOCATION_CATEGORY,R.bool.isLocationCategory,false);
    }

    public static final boolean IsEnableCreateCategoryInDrawer(Context context) {
        return getApplicationFeature(context,FEATURE_IS_ENABLE_CREATECATEGORY_IN_DRAWER,R.bool.show_createcategory_in_drawer,false);
    }

    public static final boolean IsEnableEditCategory(Context context) {
        return getApplicationFeature(context,FEATURE_IS_ENABLE_EDITCATEGORY,R.bool.show_editcategory,false);
    }

    public static final boolean IsEnableHomeAsUpActionBar(Context context) {
        return getApplicationFeature(context,FEATURE_IS_ENABLE_HOME_AS_UP_ACTIONBAR,R.bool.show_actionbar_homeasup,false);
    }
    /**
     * Returns true when the allowed-providers setting contains "gps" or "network" as a substring;
     * a null context or a null setting gives false.
     */
    public static boolean isGlobalLocationSetting(Context context) {
        boolean result = false;
        if (null == context) {
            return result;
        }
        String location_prividers = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if(location_prividers != null) {
            if (location_prividers.contains("gps") || location_prividers.contains("network")) {
                result = true ;
            }
        }
        return result;
    }
}
