/*
 * Configures the sCloud sync adapter for the SmartClip category table. The getters tell the base
 * AbstractSyncAdapter which table, columns and keys to use, and getBuilder supplies a
 * PinboardCategoryBuilder that converts rows to and from JSON. Before each sync, prepareSync
 * stamps the local default category row with a fixed sync key and then defers to the base
 * preparation. doUpdateDelete applies one server record to the local table through the builder and
 * counts the result in SyncStats.
 */
package com.samsung.android.app.pinboard.sync;

import android.accounts.Account;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncStats;
import android.net.Uri;
import android.os.RemoteException;

import com.sec.android.sCloudSync.Builders.AbstractBuilder;
import com.sec.android.sCloudSync.Records.KVSItem;
import com.sec.android.sCloudSync.Records.RecordItem;
import com.sec.android.sCloudSync.ServiceManagers.SCloudServiceManager;
import com.sec.android.sCloudSync.SyncAdapters.AbstractSyncAdapter;
import com.sec.android.sCloudSync.Tools.UriTool;
import com.sec.android.sCloudSync.Util.LOG;
import com.sec.android.sCloudSync.Util.SyncException;

public class PinBoardCategorySyncAdapter extends AbstractSyncAdapter {
	private final static String TAG = "PinBoard";
	private Context mContext;
	
	public PinBoardCategorySyncAdapter(Context context) {
		super(context, new SCloudServiceManager(context, "YOUR_SCLOUD_CID",
				false));
		mContext = context;
	}

	@Override
	protected String getSyncAdapterName() {
		return "SCRAPBOOK01_CATEGORY";
	}

	@Override
	protected Uri getContentUri() {
		return Uri.withAppendedPath(PinboardSync.SMARTCLIP_URI, "category");
	}

	/**
	 * These column names must match the ones PinboardCategoryBuilder writes directly (deleted,
	 * syncKey, dirty, syncTime); changing one side without the other breaks the link between them.
	 */
	@Override
	protected String getDeletedColumnName() {
		return "deleted";
	}

	@Override
	protected String getKeyColumnName() {
		return "syncKey";
	}

	@Override
	protected String getIdColumnName() {
		return "_id";
	}

	@Override
	protected String getDirtyColumnName() {
		return "dirty";
	}

	@Override
	protected AbstractBuilder getBuilder() {
		return new PinboardCategoryBuilder(getProvider(), getAccount(), getContext());
	}

	@Override
	protected String getCallerSyncAdapter() {
		return "caller_is_syncadapter";
	}

	@Override
	protected String getAccountName() {
		return "ACCOUNT_NAME";
	}

	@Override
	protected String getAccountType() {
		return "ACCOUNT_TYPE";
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected String getCid() {
		return "YOUR_SCLOUD_CID";
	}

	@Override
	protected String getCtidKey() {
		return "PA";
	}

	@Override
	protected String getTimeStampColumnName() {
		return "syncTime";
	}

	/**
	 * The key ends in "_DEFAULT", which PinboardCategoryBuilder.insert checks for in order to keep
	 * the default category at local id 1; for example, a header H gives
	 * H_SCRAPBOOK01_CATEGORY_DEFAULT.
	 */
	public String getDefaultCategorySyncKey() {
		return getBaseKeyHeader() + "_" + getSyncAdapterName() + "_DEFAULT";
	}

	@Override
	protected boolean prepareSync() throws SyncException {
		try {
			ContentValues cv = new ContentValues();
			cv.put(getKeyColumnName(), getDefaultCategorySyncKey());
			// Row _id 1 is the row the builder reserves for the default category, so it gets the
			// fixed default key. Any failure is only printed, and the base prepareSync still runs.
			mContext.getContentResolver().update(UriTool.addCallerIsSyncAdapterParameter(Uri.parse("content://com.samsung.android.SmartClip/category"),"caller_is_syncadapter"), cv, "_id = '"+ 1 + "'", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.prepareSync();
	}
	
	@Override
	protected boolean doUpdateDelete(KVSItem kvs,
			RecordItem dbItem, SyncStats syncStats) {
		boolean ret = false;
		Account account = getAccount();
		Uri uri = ContentUris.withAppendedId(getContentUri(), kvs.getID());
		// The row URI carries the caller-is-syncadapter flag and the account name and type as
		// query parameters; only the delete branch uses it.
		uri = UriTool.addCallerIsSyncAdapterParameter(
				uri, getCallerSyncAdapter()).buildUpon()
				.appendQueryParameter(getAccountName(), account.name)
				.appendQueryParameter(getAccountType(), account.type)
				.build();
		if (!dbItem.isDeleted()) {
			String VALUE = dbItem.getValue();
			// Update and Insertion are same
			// update might be without value
			// In both case, operation is skipped.
			// hypothetically value could be null
			if (VALUE == null || VALUE.equals("")) {
				ret = false;
			} else {
				// The builder is created lazily and kept in the inherited mBuilder for later
				// records.
				if (mBuilder == null) {
					mBuilder = getBuilder();
				}
				if(mBuilder == null){
					LOG.e(TAG, "UpdateLocalDb : mBuilder is null");
					ret = false;
				}else {
					ret = mBuilder.update(VALUE, dbItem.getTimeStamp(),
							kvs.getID(), dbItem.getKEY());
					// Only a successful update adds to numUpdates; a failed one is logged and
					// returns false.
					if (!ret)
						LOG.i(
								getTag(),
								"UpdateLocalDb: Error occured during Update (insertion)");
					else
						syncStats.numUpdates++;
				}
			}
		} else {
			// A RemoteException from the delete leaves ret false and numDeletes unchanged.
			try {
				if (mBuilder == null) {
					mBuilder = getBuilder();
				}
				if(mBuilder == null){
					LOG.e(TAG, "mBuilder is null");
					ret = false;
				}else {
					mBuilder.delete(uri, kvs.getID(), null,
							dbItem.getKEY());
					ret = true;
					syncStats.numDeletes++;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				LOG.f(getTag(), "COULDN'T DELETE LOCAL RECORD");
			}
		}
		return ret;
	}

}
