/*
 * Applies the account changes sent by ServiceAuthEventsReceiver, handling one intent at a time on
 * the IntentService worker thread. The AccountAction extra selects the step: 1 replaces any stored
 * account with the named one, and 2 removes it.
 */
package com.sec.android.sCloudSync.Services;

import android.app.IntentService;
import android.content.Intent;

import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.android.sCloudSync.support.SyncAccountManager;

public class AccountsChangeService extends IntentService
{

    public AccountsChangeService()
    {
        super( "AccountsChangeService" );
    }

    @Override
    protected void onHandleIntent( Intent intent )
    {
        // A missing extra gives 0, which falls to the default branch and is only logged.
        int intentAction = intent.getIntExtra( "AccountAction", 0 );
        SyncAccountManager samManager = SyncAccountManager.getInstance( getApplicationContext() );
        switch( intentAction )
        {
            case 1:
                // The old account is removed before the new one is added; false is passed here,
                // while the sign-out path passes true.
                samManager.removeAccount( getApplicationContext(), false );
                samManager.onAccountAdded( intent.getStringExtra( "accountName" ), getApplicationContext() );
                break;
            case 2:
                samManager.removeAccount( getApplicationContext(), true );
                break;
            default:
                DataSyncLog.debug( "AccountsChangeService", "Recieved unknown action" + intentAction );
        }
    }
}
