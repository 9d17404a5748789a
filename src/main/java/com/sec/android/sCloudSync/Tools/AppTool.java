/*
 * Small static helpers for the sync code. They read one name from a provider's first row and
 * choose a device identifier from telephony or the hardware serial. They also build a random
 * string of decimal digits and append a quoted, comma-separated id list to a builder. The methods
 * share no state and can be called in any order.
 */
package com.sec.android.sCloudSync.Tools;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.sec.android.sCloudSync.Util.LOG;
import com.sec.android.sCloudSync.Util.SyncException;

import java.util.Set;

public class AppTool {
    private static final String APP_INFO = "AppName";
    /**
     * Returns null in several cases: either argument is null, the query gives no cursor, the
     * AppName column is absent, the cursor has no rows, or the value is null. A RemoteException
     * from the provider is rethrown as SyncException.
     */
    public static String getSupportedApplication( ContentProviderClient provider, Uri applicationUri) throws SyncException {

        if( provider == null || applicationUri == null ) {
            LOG.e("AppTool","getSupportedApplication : provider or uri is null!");
            return null;
        }

        String application = null;
        try {
            Cursor cur = provider.query(applicationUri, null, null, null, null);
            if( cur == null )
                return null;
            cur.moveToFirst();
            if( cur.getColumnIndex(APP_INFO) >= 0 ) {
                String tempApp = null;
                if( cur.getCount() > 0 ) {
                    tempApp = cur.getString(cur.getColumnIndex(APP_INFO));
                }
                if (tempApp != null) {
                    application = tempApp;
                }
            }
            cur.close();
        } catch( RemoteException e ) {
            e.printStackTrace();
            throw new SyncException(11);
        }
        return application;
    }

    public static String getClientDeviceId( final Context mContext ) {
        TelephonyManager telephonyManager = ( TelephonyManager )mContext.getSystemService( Context.TELEPHONY_SERVICE );
        int phoneType = telephonyManager.getPhoneType();
        String clientDeviceId = null;
        // Devices without telephony fall back to the hardware serial
        if( phoneType != TelephonyManager.PHONE_TYPE_NONE ) {
            clientDeviceId = telephonyManager.getDeviceId();
        } else {
            clientDeviceId = Build.SERIAL;
        }
        // Empty strings and "0" are treated the same as a missing id, so callers need only a null
        // check.
        if( clientDeviceId == null || clientDeviceId.isEmpty() || clientDeviceId.equals( "0" ) ) {
            clientDeviceId = null;
        }
        return clientDeviceId;
    }

    public static String generateCTID(int length){
        StringBuilder stringBuilder = new StringBuilder();
        // Each digit is Math.random() in [0,1) times 10, truncated, so it is always 0 to 9; a
        // length of 0 or less yields an empty string.
        for(int i=0;i<length;i++){
            int value = (int)(Math.random()*10);
            stringBuilder.append(value);
        }
        return stringBuilder.toString();
    }

    public static void appendIds(StringBuilder toAppendIn, Set<String> IdList) {

        for (String id:IdList) {
            toAppendIn.append('\'').append(id).append('\'').append(',');
        }

        // Drops the trailing comma, so for {a, b} the builder gains 'a','b'. An empty set appends
        // nothing and skips the trim, which would otherwise cut a character the caller wrote.
        if (IdList.size() > 0) {
            toAppendIn.setLength(toAppendIn.length() - 1);
        }

    }
}
