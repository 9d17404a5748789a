/*
 * Starts LocationTagService in response to system broadcasts, picking the start action by
 * broadcast type: no action after boot, "full" after a locale change, and "partial" when
 * connectivity arrives.
 */
package com.samsung.android.app.pinboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TagReadyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String intent_action = intent.getAction();

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent_action)) {

            Intent pushIntent = new Intent(context, LocationTagService.class);
            context.startService(pushIntent);

        } else if (Intent.ACTION_LOCALE_CHANGED.equals(intent_action)) {

            Intent pushIntent = new Intent(context, LocationTagService.class);
            pushIntent.setAction("full");
            context.startService(pushIntent);

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent_action)) {

            // Only a network that is connected or connecting triggers a start; disconnect
            // broadcasts and broadcasts without network info start nothing.
            NetworkInfo net = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (net != null && net.isConnectedOrConnecting()) {
                Intent pushIntent = new Intent(context, LocationTagService.class);
                pushIntent.setAction("partial");
                context.startService(pushIntent);
            }
        }
    }
}
