/*
 * Constants naming the sync client and its version, plus the labels used for the Android and
 * software version fields.
 */
package com.sec.android.sCloudSync.Constants;

public class DataSyncVersion {
	public static final String CURRENT_VERSION = "2.6.0"; //  Client version.
	public static final String CLIENT_NAME = "DataSync"; // Client name.
	public static final String ANDROID_VER = "android";
	public static final String SOFTWARE_VER = "sw";
}
