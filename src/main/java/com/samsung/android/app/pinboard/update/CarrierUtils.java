/*
 * Static helpers that read the SIM operator string and a marker file for the update request. The
 * operator string splits into a three-character country part and everything after it as the
 * network part. Whether the marker file exists sets the test flag.
 */
package com.samsung.android.app.pinboard.update;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;

public class CarrierUtils {
    /**
     * Built once when the class loads, from the external storage root at that moment.
     */
    private static final String testFilePath = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "go_to_andromeda.test";

    public static final String getMobileCountryCode(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        String mcc = "";

        if (telephonyManager != null) {
            String networkOperator = telephonyManager.getSimOperator();
            if (networkOperator != null) {
                int mccLength = 3;
                // An operator string such as "12345" gives "123"; anything shorter than three
                // characters leaves the empty string.
                if (networkOperator.length() >= mccLength) {
                    mcc = networkOperator.substring(0, mccLength);
                }
            }
        }
        return mcc;
    }

    public static final String getMobileNetworkCode(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        String mnc = "00";

        if (telephonyManager != null) {
            String networkOperator = telephonyManager.getSimOperator();
            if (networkOperator != null) {
                int mncLength = 3;
                // For "12345" the result is "45"; a string of three characters or fewer keeps the
                // default "00".
                if (networkOperator.length() > mncLength) {
                    mnc = networkOperator.substring(mncLength);
                }
            }
        }
        return mnc;
    }

    public static final String getTestFlag() {
        // Sent as the pd query value, so it is "1" exactly when the marker file exists.
        return hasTestFile() ? "1" : "0";
    }

    public static final boolean hasTestFile() {
        return new File(testFilePath).exists();
    }

}
