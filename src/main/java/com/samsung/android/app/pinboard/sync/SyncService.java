/*
 * Bound service that hands the system the binder of a single PinBoardSyncAdapter kept in a static
 * field. Each onCreate cancels any previous adapter and installs a new one under a shared lock;
 * onBind returns that adapter's binder, and the remaining callbacks only log.
 */
package com.samsung.android.app.pinboard.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.app.pinboard.util.SemLogger;

public class SyncService extends Service {
    private static final String TAG = "SyncService";
    private static PinBoardSyncAdapter syncAdapter = null;
    private static final Object syncLock = new Object();

    @Override
    public void onCreate() {
        // The lock serialises cancel-and-replace, so two creations cannot both install an adapter.
        synchronized (syncLock) {
            SemLogger.debug(TAG, "onCreate");
            if (syncAdapter != null) {
                syncAdapter.onSyncCanceled();
            }
            syncAdapter = new PinBoardSyncAdapter(getApplicationContext(), true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Reads the static adapter without the lock and depends on onCreate having already set it.
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onDestroy() {
        SemLogger.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        SemLogger.debug(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        SemLogger.debug(TAG, "onTrimMemory");
        super.onTrimMemory(level);
    }
}
