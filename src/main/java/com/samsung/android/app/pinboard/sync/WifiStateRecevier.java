/*
 * Starts or cancels a sync when the Wi-Fi network state changes, but only when an account is set
 * and the Wi-Fi-only sync preference is on. A CONNECTED state requests a sync through SyncHelper;
 * any other state, or a missing NetworkInfo, cancels it.
 */
package com.samsung.android.app.pinboard.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.samsung.android.app.pinboard.ui.PinboardPreferences;
import com.samsung.android.app.pinboard.util.SemLogger;

public class WifiStateRecevier extends BroadcastReceiver {
    private static final String TAG = "WifiStateRecevier";

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no account, every broadcast is ignored before its action is even checked.
        if (SyncHelper.getAccount(context) == null) {
            SemLogger.debug(TAG, "Account is not set. It does not need to do sync setting");
            return;
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            SemLogger.info(TAG, "NETWORK_STATE_CHANGED_ACTION");
            // When Wi-Fi-only sync is off, nothing is requested or cancelled here.
            if (PinboardPreferences.isWifiSyncOnly(context)) {
                NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // States such as CONNECTING also take the cancel branch, because only CONNECTED
                // requests a sync.
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    SemLogger.info(TAG, "NETWORK_STATE_CHANGED_ACTION CONNECTED");
                    SyncHelper.requestSync(context);
                } else {
                    SemLogger.info(TAG, "NETWORK_STATE_CHANGED_ACTION DISCONNECTED");
                    SyncHelper.cancelSync(context);
                }
            }
        }
    }
}
