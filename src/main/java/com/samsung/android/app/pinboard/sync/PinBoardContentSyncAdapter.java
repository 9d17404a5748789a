/*
 * Configures the sCloud sync adapter for the SmartClip clipdata table, set up like the category
 * adapter but with a PinboardContentBuilder that also receives the cloud service manager. Besides
 * applying server records locally in doUpdateDelete, it overrides updatetoServer so that the
 * builder cleans up folders after the base upload: first through deleteOldFolder, then one
 * deleteFolder call for each deleted record key.
 */
package com.samsung.android.app.pinboard.sync;

import android.accounts.Account;
import android.content.ContentUris;
import android.content.Context;
import android.content.SyncStats;
import android.net.Uri;
import android.os.RemoteException;

import com.sec.android.sCloudSync.Builders.AbstractBuilder;
import com.sec.android.sCloudSync.Records.KVSItem;
import com.sec.android.sCloudSync.Records.RecordBase;
import com.sec.android.sCloudSync.Records.RecordItem;
import com.sec.android.sCloudSync.Records.RecordSetItem;
import com.sec.android.sCloudSync.ServiceManagers.SCloudServiceManager;
import com.sec.android.sCloudSync.SyncAdapters.AbstractSyncAdapter;
import com.sec.android.sCloudSync.Tools.UriTool;
import com.sec.android.sCloudSync.Util.LOG;
import com.sec.android.sCloudSync.Util.SyncException;

import java.util.List;

/**
 * SCRAPBOOK01 SyncAdapter implementation
 */
public class PinBoardContentSyncAdapter extends AbstractSyncAdapter {

	private static final String TAG = "PinBoard";

	public PinBoardContentSyncAdapter(Context context) {
		super(context, new SCloudServiceManager(context,
				"YOUR_SCLOUD_CID", true));
	}

	@Override
	protected String getSyncAdapterName() {
		return "SCRAPBOOK01_CONTENT";
	}

	@Override
	protected Uri getContentUri() {
		return Uri.withAppendedPath(PinboardSync.SMARTCLIP_URI,
				"clipdata");
	}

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
		return new PinboardContentBuilder(getProvider(), getAccount(),
				getContext(), getCloudServiceManager());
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

	@Override
	protected void updatetoServer(List<RecordSetItem> updateList,
			List<RecordBase> deleteList) throws SyncException, RemoteException {
		// The builder is needed for the folder cleanup after the upload, so if it is missing the
		// method throws SyncException(11) before anything is sent.
		if (mBuilder == null) {
			mBuilder = getBuilder();
		}
		if (mBuilder == null) {
			LOG.e(getTag(), "updatetoServer : mBuilder is null");
			throw new SyncException(11);
		} else {
			// Folder removal runs only after the base upload returns without throwing, so a failed
			// upload leaves the folders in place.
			super.updatetoServer(updateList, deleteList);
			((PinboardContentBuilder) mBuilder).deleteOldFolder();
			// When deleteList is empty, only deleteOldFolder runs.
			for(RecordBase record : deleteList){
				((PinboardContentBuilder) mBuilder).deleteFolder(record.getKEY());
			}
		}
	}

	@Override
	protected boolean doUpdateDelete(KVSItem kvs,
			RecordItem dbItem, SyncStats syncStats) {
		boolean ret = false;
		Account account = getAccount();
		Uri uri = ContentUris.withAppendedId(getContentUri(), kvs.getID());
		// Built with the caller-is-syncadapter flag and the account name and type; only the delete
		// branch uses it.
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
				// The builder is created lazily and shared with updatetoServer through the
				// inherited mBuilder.
				if (mBuilder == null) {
					mBuilder = getBuilder();
				}

				ret = mBuilder.update(VALUE, dbItem.getTimeStamp(),
						kvs.getID(), dbItem.getKEY());
				// A failed update is logged and returned as false without touching the stats.
				if (!ret)
					LOG.i(getTag(),
							"UpdateLocalDb: Error occured during Update (insertion)");
				else
					syncStats.numUpdates++;
			}
		} else {
			try {
				if (mBuilder == null) {
					mBuilder = getBuilder();
				}

				mBuilder.delete(uri, kvs.getID(), null,
						dbItem.getKEY());
				// Success is reported whenever delete returns without a RemoteException; that
				// exception leaves ret false.
				ret = true;
				syncStats.numDeletes++;
			} catch (RemoteException e) {
				e.printStackTrace();
				LOG.f(getTag(), "COULDN'T DELETE LOCAL RECORD");
			}
		}
		return ret;
	}
}
