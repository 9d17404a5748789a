/*
 * String identifiers for each kind of syncable data, followed by two-letter short keys for some of
 * those kinds.
 */
package com.sec.android.sCloudSync.Constants;

public interface SyncUnit {
        /**
         * As interface fields these are implicitly public static final constants.
         */
        String SETTINGS = "SETTINGS";
        String MMS      = "MMS";
        String SMS      = "SMS";
        String CALLLOGS = "CALLLOGS";
        String WIDGET   = "S1sGwpl4Jv";
        String CALENDAR = "CALENDAR";
        String CONTACT  = "CONTACT";
        /**
         * WALLPAPER's value is "HOMESCREEN", which differs from the value of the HOMESCREEN
         * constant below, so the two are not interchangeable.
         */
        String WALLPAPER= "HOMESCREEN";
        String SNOTE  = "SNOTE";
        String GROUPS = "GROUPS";
        String SNOTE3 =  "S-NOTE3";
        String TMEMO = "TMEMO";
        String TMEMO2 = "TMEMO2";
        String SMEMO = "SMEMO";
        String SBROWSER_TAB = "SBROWSER_TAB";
        String SBROWSER_SCRAP = "SBROWSER_SCRAP";
        String BROWSER = "BROWSER";
        String BACKUP = "E2PW6NSgIO";
        String HOMESCREEN = "zMxn0UENnJ";
        String LOCKSCREEN = "lte15UyY9M";
        String SHORTCUT = "VGFYn6Bps2";
	
	/**
	 * SPLANNER_TASK_KEY and SPLANNER_EVENT_KEY have no matching unit name in this interface.
	 */
	String TMEMO_KEY = "TM";
	String SMEMO_KEY = "SM";
	String SBROWSER_TAB_KEY = "ST";
	String SBROWSER_SCRAP_KEY = "SS";
	String CONTACT_KEY = "CT";
	String SNOTE_KEY = "SN";
	String SNOTE3_KEY = "N3";
	String TMEMO2_KEY = "T2";
	String BROWSER_KEY = "BR";
	String GROUPS_KEY = "GR";
	String SPLANNER_TASK_KEY = "PT";
	String SPLANNER_EVENT_KEY = "PE";
	
}
