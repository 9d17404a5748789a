/*
 * Stores in system settings a time difference between the device clock and a reference, together
 * with a baseline pair of wall-clock and elapsed-realtime readings. The public updateSettings
 * records a baseline. updateTimeSettings later compares how far each clock moved since that
 * baseline and adds any mismatch to the difference. updateSettingsUsingServer resets the
 * difference from a server stamp, and getCurrentTime subtracts the stored difference from the
 * device clock. Every change to the difference is broadcast before it is written, and the instance
 * methods synchronize on the single shared instance.
 */
package com.sec.android.sCloudSync.Util;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

/**
 * This class is used to handle anything related to time for the sync
 * adapter. It keeps track of the difference between the device clock and
 * the server clock so that changes to the device clock do not disturb
 * synchronization.
 */
public final class TimeManager {

    private static final String WHERE_PREVIOUS_ELAPSED_TIME = "name=PREVIOUS_ELAPSED_TIME";
    private static final String WHERE_PREVIOUS_SYS_TIME = "name=PREVIOUS_SYS_TIME";
    private static final String TAG = " Time Manager ";
    private static final String WHERE_TIME_DIFFERENCE = "name=TIME_DIFFERENCE";
    private static TimeManager sTimeManager = null;
    private static final String SETTINGS_TIME_DIFFERENCE = "TIME_DIFFERENCE";

    private Context mContext = null;

    private TimeManager(Context context) {
        mContext = context;
    }

    public synchronized static TimeManager create(Context context) {
        if (sTimeManager == null) {
            sTimeManager = new TimeManager(context);
        }
        return sTimeManager;
    }

    /**
     * Writes only the baseline and leaves TIME_DIFFERENCE untouched. updateTimeSettings needs all
     * three settings to exist, so it does nothing until a difference has been stored.
     */
    public synchronized void updateSettings(long initialSystemTime,
            long initialElapsedTime) {
        android.provider.Settings.System.putLong(mContext.getContentResolver(),
                "PREVIOUS_SYS_TIME", initialSystemTime);
        android.provider.Settings.System.putLong(mContext.getContentResolver(),
                "PREVIOUS_ELAPSED_TIME",
                initialElapsedTime);
    }

    private synchronized void updateSettings(long timeDifference,
            long initialSystemTime, long initialElapsedTime) {
        Intent timeDeltaIntent = new Intent(
                "com.sec.android.samsungcloudsync.DELTA_TIME_CHANGED");
        timeDeltaIntent.putExtra("TimeDifference", timeDifference);
        mContext.sendBroadcast(timeDeltaIntent);

        android.provider.Settings.System.putLong(mContext.getContentResolver(),
                SETTINGS_TIME_DIFFERENCE, timeDifference);
        android.provider.Settings.System.putLong(mContext.getContentResolver(),
                "PREVIOUS_SYS_TIME", initialSystemTime);
        android.provider.Settings.System.putLong(mContext.getContentResolver(),
                "PREVIOUS_ELAPSED_TIME",
                initialElapsedTime);
    }

    public synchronized void updateTimeSettings(long currentSystemTime,
            long currentElapsedTime) {
        try {
            long previousSysTime = android.provider.Settings.System.getLong(
                    mContext.getContentResolver(),
                    "PREVIOUS_SYS_TIME");
            long previousElaspedTime = android.provider.Settings.System.getLong(
                    mContext.getContentResolver(),
                    "PREVIOUS_ELAPSED_TIME");
            long deltaTime = android.provider.Settings.System.getLong(
                    mContext.getContentResolver(),
                    SETTINGS_TIME_DIFFERENCE);
            // Wall-clock change minus real elapsed change since the baseline. A baseline of
            // 1000/500 and readings of 5000/1500 give 4000 - 1000 = 3000, meaning the device clock
            // was set 3000 ms ahead. The difference then grows by 3000, and getCurrentTime keeps
            // returning the same corrected time.
            long deltaChange = (currentSystemTime - previousSysTime)
                    - (currentElapsedTime - previousElaspedTime);

            // Update only if the system clock moved differently from the
            // elapsed time
            if (deltaChange != 0) {
                long newDelta = deltaTime + deltaChange;
                // The baseline is reset to fresh readings rather than to the arguments, so the
                // next check measures from this point.
                updateSettings(newDelta, System.currentTimeMillis(),
                        SystemClock.elapsedRealtime());
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            LOG.i(TAG, " The requested setting has not been found");
        }
    }

    /**
     * Recomputes the time difference from a server time stamp.
     * 
     * @param timeUFromServer server time in msec
     */
    public synchronized void updateSettingsUsingServer(long timeUFromServer) {
        LOG.i(TAG, " Inside the updateSettingsUsingServer method");
        long currentTimeStamp = System.currentTimeMillis();
        LOG.i(TAG, "The received server time is " + timeUFromServer);
        long timeDifference = 0;
        try {
            timeDifference = android.provider.Settings.System.getLong(
                    mContext.getContentResolver(),
                    SETTINGS_TIME_DIFFERENCE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        long newTimeDifference = 0;
        // A stamp of zero or less resets the difference to 0. Otherwise the difference is device
        // time minus server time; for example, device 10000 and server 9400 give 600.
        if (timeUFromServer > 0) {
            newTimeDifference = currentTimeStamp - timeUFromServer;
        }
        // A missing stored difference counts as 0 here, so a first non-zero result is always
        // written along with a new baseline.
        if (timeDifference != newTimeDifference) {
            LOG.i(TAG, "The new TIME_DIFFERENCE is " + newTimeDifference);
            updateSettings(newTimeDifference, System.currentTimeMillis(),
                    SystemClock.elapsedRealtime());
        }
    }

    /**
     * Returns the current time corrected by the stored time difference, so
     * that user changes to the device clock have no effect.
     * 
     * @param context
     * @return current time in msec
     */
    public static long getCurrentTime(Context context) {
        long timeDifference = 0;
        try {
            timeDifference = android.provider.Settings.System.getLong(
                    context.getContentResolver(),
                    SETTINGS_TIME_DIFFERENCE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // With no stored difference this returns the raw device time; with 600 stored, a device
        // time of 10000 gives 9400.
        return System.currentTimeMillis() - timeDifference;
    }


}
