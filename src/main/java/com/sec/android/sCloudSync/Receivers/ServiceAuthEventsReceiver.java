/*
 * Turns the account service's sign-in and sign-out broadcasts into work for AccountsChangeService.
 * A sign-in looks up accounts of type com.osp.app.signin and sends the first one's name with
 * action code 1. A sign-out sends action code 2 with no name. Any other action, or none, is only
 * logged.
 */
package com.sec.android.sCloudSync.Receivers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudSync.Services.AccountsChangeService;
import com.sec.android.sCloudSync.support.DataSyncLog;

public class ServiceAuthEventsReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive( Context context, Intent intent )
    {
        // getAction() can return null, so this check has to come before the equals() calls below.
        String action = intent.getAction();

        if( action == null )
            DataSyncLog.debug( "ServiceAuthEventsReceiver", "Unknown intent received: " + action );

        else if( action.equals( "android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED" ) )
        {
            Intent accountsChangeServiceIntent = new Intent( context, AccountsChangeService.class );
            AccountManager accountManager = AccountManager.get( context );
            Account[] accounts = accountManager.getAccountsByType( "com.osp.app.signin" );

            // If sign-in completes but no account of that type exists, no service is started.
            if( accounts.length >= 1 )
            {
                accountsChangeServiceIntent.putExtra( "AccountAction", 1 );
                accountsChangeServiceIntent.putExtra( "accountName", accounts[0].name );
                DataSyncLog.info( "ServiceAuthEventsReceiver", "Samsung Account has been added" );
                context.startService( accountsChangeServiceIntent );
            }
        }
        else if( action.equals( "android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED" ) )
        {
            Intent accountsChangeServiceIntent = new Intent( context, AccountsChangeService.class );
            // No account name is sent here, and the service's branch for 2 does not read one.
            accountsChangeServiceIntent.putExtra( "AccountAction", 2 );
            DataSyncLog.info( "ServiceAuthEventsReceiver", "Samsung Account has been removed" );
            context.startService( accountsChangeServiceIntent );
        }
        else
            DataSyncLog.debug( "ServiceAuthEventsReceiver", "Unknown intent received: " + action );
    }
}
