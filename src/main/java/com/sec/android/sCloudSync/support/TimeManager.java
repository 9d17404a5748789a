/*
 * Keeps an offset between device time and server time in the TIME_MANAGER preferences, so
 * getCurrentTime can return an estimate of server time. updateSettingsUsingServer sets the offset
 * from a server timestamp. adjustTimeDifference corrects the offset when the wall clock jumps, by
 * comparing the change in wall time with the change in elapsed real time since the stored
 * reference pair. saveTimeReference stores that pair; every offset change rewrites it and
 * broadcasts DELTA_TIME_CHANGED.
 */
package com.sec.android.sCloudSync.support;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.samsung.android.app.pinboard.ui.PinboardPreferences;

public final class TimeManager {
	private static TimeManager instance = null;
	/**
	 * Holds the context from the first getInstance call, which is used for every preference read
	 * and write.
	 */
	private Context context = null;
	
	private TimeManager(Context context) {
		this.context = context;
	}
	
    public static synchronized TimeManager getInstance(Context context) {
        if (instance == null) {
            instance = new TimeManager(context);
        }
        return instance;
    }
    
    public synchronized void saveTimeReference(long previousSysTime, long previousElapsedTime) {
		try {
			PinboardPreferences.putPreferenceLong(context, "TIME_MANAGER", "PREVIOUS_SYS_TIME",
					previousSysTime);
			PinboardPreferences.putPreferenceLong(context, "TIME_MANAGER", "PREVIOUS_ELAPSED_TIME",
					previousElapsedTime);
		} catch (Exception e) {
			DataSyncLog.debug(" Time Manager ", "Cannot save the requested setting: " + e);
		}
    }
    
	private synchronized void saveTimeDifference(long timeDifference, long previousSysTime, long previousElapsedTime) {
		final String ACTION = "com.sec.android.samsungcloudsync.DELTA_TIME_CHANGED";
		Intent setTimeIntent = new Intent(ACTION);
		setTimeIntent.putExtra("TimeDifference", timeDifference);
		// The broadcast is sent before the preferences are written, so listeners receive the new
		// value even if saving fails.
		context.sendBroadcast(setTimeIntent);

		try {
			PinboardPreferences.putPreferenceLong(context, "TIME_MANAGER", "TIME_DIFFERENCE", timeDifference);
			PinboardPreferences.putPreferenceLong(context, "TIME_MANAGER", "PREVIOUS_SYS_TIME",
					previousSysTime);
			PinboardPreferences.putPreferenceLong(context, "TIME_MANAGER", "PREVIOUS_ELAPSED_TIME",
					previousElapsedTime);
		} catch (Exception e) {
			DataSyncLog.debug(" Time Manager ", "Cannot save the requested setting: " + e);
		}
	}
	
	public synchronized void adjustTimeDifference(long newSysTime, long newElapsedTime) {
		try {
			long previousSysTime = PinboardPreferences.getPreferenceLong(
                    context, "TIME_MANAGER", "PREVIOUS_SYS_TIME");
			long previousElapsedTime = PinboardPreferences.getPreferenceLong(
                    context, "TIME_MANAGER", "PREVIOUS_ELAPSED_TIME");
			long timeDifference = PinboardPreferences.getPreferenceLong(
                    context, "TIME_MANAGER", "TIME_DIFFERENCE");

			// wall-clock change not explained by elapsed real time
			long adjust = (newSysTime - previousSysTime) - (newElapsedTime - previousElapsedTime);
			// Example: the reference is 1,000,000 ms wall time and 500 ms elapsed, and the clock
			// is then set forward so the new values are 1,070,000 and 10,500. That gives adjust =
			// 70,000 − 10,000 = 60,000, the offset grows by 60,000, and getCurrentTime gives the
			// same estimate as before the jump.
			if (adjust != 0) {
				// The new reference is taken now rather than from the arguments, so the next
				// adjustment measures from this moment.
				saveTimeDifference(timeDifference + adjust, System.currentTimeMillis(), SystemClock.elapsedRealtime());
			}
		} catch (Exception e) {
			DataSyncLog.debug(" Time Manager ", " The requested setting has not been found: " + e);
		}
        
	}
	
	public synchronized void updateSettingsUsingServer(long serverTime) {
		DataSyncLog.debug(" Time Manager ", " Inside the updateSettingsUsingServer method");
		long currentTime = System.currentTimeMillis();
		long newTimeDifference = 0;
		long timeDifference = 0;
        DataSyncLog.debug(" Time Manager ", "The received server time is " + serverTime);

		try {
			timeDifference = PinboardPreferences.getPreferenceLong(
                    context, "TIME_MANAGER", "TIME_DIFFERENCE");
		} catch (Exception e) {
			e.printStackTrace();
			timeDifference = 0;
		}
		
		// A serverTime of zero or less yields an offset of 0, which replaces any stored offset.
		// Example: current time 1,000,500 and server time 1,000,000 give 500.
		if (serverTime > 0) {
			newTimeDifference = currentTime - serverTime;
		}
		if (timeDifference != newTimeDifference) {
			DataSyncLog.debug(" Time Manager ", "The new TIME_DIFFERENCE is " + newTimeDifference);
			saveTimeDifference(newTimeDifference, System.currentTimeMillis(), SystemClock.elapsedRealtime());
		}
	}
	
	/**
	 * Returns the estimated server time: current time minus the stored offset, or plain current
	 * time if none is stored.
	 */
	public static long getCurrentTime(Context context) {
		long timeDifference = 0;

		try {
			timeDifference = PinboardPreferences.getPreferenceLong(
                    context, "TIME_MANAGER", "TIME_DIFFERENCE");
		} catch (Exception e) {
			e.printStackTrace();
			timeDifference = 0;
		}

		// The offset is device time minus server time, so subtracting it maps device time to
		// server time.
		return System.currentTimeMillis() - timeDifference;
	}

}
