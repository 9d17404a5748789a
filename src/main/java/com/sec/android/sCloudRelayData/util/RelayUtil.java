package com.sec.android.sCloudRelayData.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sec.android.sCloudSync.support.DataSyncLog;

public class RelayUtil {
    private static String logTag = "RelayUtil";

    /**
     * The version in the user agent is fixed here and sent on every request made through
     * NetworkUtil.
     */
    public static String getUserAgent() {
        DataSyncLog.debug(RelayUtil.logTag, "getUserAgent() staging = false");
        DataSyncLog.verbose(RelayUtil.logTag, "getUserAgent()----ELSE");
        return Build.MODEL + "; " + Build.DISPLAY + "; DataRelay=3.01.004";
    }

    /**
     * Generate a random digits from 0 to 9
     * @param count - number of digits to generate
     * @return a string with digits of length count
     */
    public static String randomDigits(int count){
        StringBuilder builder = new StringBuilder();
        for (int i=0;i<count;i++){
            // Math.random() is below 1, so the digit is always 0 to 9; a count of 0 or less gives
            // an empty string.
            int digit = (int)(Math.random() * 10);
            builder.append(digit);
        }
        return builder.toString();
    }

    /**
     * Put current thread in wait
     * @param lock - string whose monitor is waited on
     */
    public static void waitOn(String lock) {
        synchronized (lock) {
            try {
                DataSyncLog.verbose(RelayUtil.logTag, "Thread - wait : " + lock);
                // No loop guards this wait, so a spurious wakeup or interrupt returns early
                // without any condition being rechecked.
                lock.wait();
                DataSyncLog.verbose(RelayUtil.logTag, "Thread - notified : " + lock);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Notify all threads that are waiting on the lock
     * @param lock - string whose monitor is notified
     */
    public static void notifyOn(String lock) {
        synchronized (lock) {
            lock.notifyAll();
            DataSyncLog.verbose(RelayUtil.logTag, "Thread - notify : " + lock);
        }
    }

    /**
     * Devices with a phone radio report the telephony ID; others fall back to the build serial.
     */
    public static String getDeviceId(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceId = (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) ? telephonyManager.getDeviceId() : android.os.Build.SERIAL;

        // An empty value or "0" counts as no usable ID, so callers get null in every such case.
        if (deviceId == null || deviceId.isEmpty() || deviceId.equals("0")) {
            return null;
        }

        return deviceId;
    }
}
