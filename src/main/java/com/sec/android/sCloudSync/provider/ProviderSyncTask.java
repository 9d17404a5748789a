/*
 * Base class for syncing one content provider for an account. Subclasses convert between provider
 * rows and string data by implementing insert, parse and update, and they share the provider
 * client, account, context and RowConverter set up here. getBatchSize() returns 250 unless a
 * subclass overrides it.
 */
package com.sec.android.sCloudSync.provider;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.sec.android.sCloudSync.kvs.RowConverter;

public abstract class ProviderSyncTask
{
    protected Account account;
    protected ContentProviderClient providerClient = null;
    protected Context context = null;
    protected RowConverter dataHelper = null;

    public ProviderSyncTask( ContentProviderClient provider, Account account, Context context )
    {
        this.providerClient = provider;
        this.account = account;
        this.context = context;
        this.dataHelper = new RowConverter();
    }

    public int getBatchSize()
    {
        return 250;
    }

    public abstract boolean insertRecord( String data, String syncKey, long syncTime );

    public abstract String parseRecord( Cursor cursor, long id, String syncKey );

    public abstract boolean updateRecord( String data, long syncTime, long id, String syncKey );

    /**
     * id and syncKey are ignored here, and the delete always runs with null selection arguments.
     */
    public void deleteRecord( Uri uri, long id, String selection, String syncKey ) throws RemoteException
    {
        // The count of deleted rows returned by the provider is discarded, and a RemoteException
        // passes to the caller.
        this.providerClient.delete( uri, selection, null );
    }
}
