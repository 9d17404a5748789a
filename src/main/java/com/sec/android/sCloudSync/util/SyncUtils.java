/*
 * Static helpers that return a device identifier from telephony or the build serial, build a
 * random digit string, and append a quoted comma list for SQL where clauses.
 */
package com.sec.android.sCloudSync.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Set;

public class SyncUtils {
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId;
        // A phone without a radio uses the build serial instead.
        if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            deviceId = telephonyManager.getDeviceId();
        } else {
            deviceId = Build.SERIAL;
        }
        // null, empty and "0" all count as no identifier, and each returns null.
        if (deviceId == null || deviceId.isEmpty() || deviceId.equals("0")) {
            return null;
        }
        return deviceId;
    }

    public static String randomDigits(int numLength) {
        StringBuilder randomStr = new StringBuilder();
        for (int i = 0; i < numLength; i++) {
            // Each digit comes out in 0..9 from Math.random, and a numLength of 0 or less yields
            // an empty string.
            randomStr.append((int) (Math.random() * 10.0d));
        }
        return randomStr.toString();
    }

    public static void appendQuotedList(StringBuilder whereClause, Set<String> list) {
        for (String value : list) {
            whereClause.append('\'').append(value).append('\'').append(',');
        }
        // Removes the trailing comma, so {a, b} appends 'a','b' in set iteration order. An empty
        // set appends nothing.
        if (list.size() > 0) {
            whereClause.setLength(whereClause.length() - 1);
        }
    }
}
