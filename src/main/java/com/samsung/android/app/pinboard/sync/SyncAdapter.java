/*
 * Runs a sync pass for an account: categories are synced first, then content, and the content pass
 * is skipped if the category pass left an error in SyncResult. The first sync for each authority
 * does no work. It is recorded in the SyncMetaData preferences and requested again through
 * ContentResolver.requestSync, so real work starts on the second call. A non-null empty extras
 * bundle clears both adapters' stored sync times before syncing.
 */
package com.samsung.android.app.pinboard.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;

import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.Log;
import com.sec.android.sCloudSync.Util.LOG;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
	private static final String TAG = "PinBoard";
	
	public static final String META_NAME = "SyncMetaData";
	
	private Context mContext = null;
	/**
	 * Both adapters are built once in the constructor and reused for every pass on this instance.
	 */
	private PinBoardCategorySyncAdapter categorySync = null;
	private PinBoardContentSyncAdapter contentSync = null;
	
	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		mContext = context;
		categorySync = new PinBoardCategorySyncAdapter(mContext);
		contentSync = new PinBoardContentSyncAdapter(mContext);
	}

	/**
	 * Returns true only when the authority's flag is still missing, which defaults to true, and
	 * then commits it as false synchronously so later calls return false. Being synchronized, two
	 * sync threads on this instance cannot both see true.
	 */
	protected synchronized boolean syncRequestControl(String authority) {
		// Issue Sync Call only 1time!!!
		Context context = mContext;
		SharedPreferences metaData = context.getSharedPreferences(META_NAME, Context.MODE_PRIVATE);
		boolean firstRequest = metaData.getBoolean(authority, true);

		if (firstRequest) {
			LOG.f(TAG, "First request");
			metaData.edit().putBoolean(authority, false).commit();
		}

		return firstRequest;
	}
	
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
		if (Feature.IsEnableSamsungAccount()) {
			long startTime = System.currentTimeMillis();
			LOG.f(TAG, "onPerformSync [START:" + extras + "]");
			// On the first call the same sync is requested again and this pass does nothing more.
			if (syncRequestControl(authority)) {
				ContentResolver.requestSync(account, authority, extras);
				LOG.f(TAG, "onPerformSync - ignored and finished.");
			} else {
				// A null bundle skips this reset; only a present but empty one clears the stored
				// times.
				if (extras != null && extras.isEmpty()) {
					LOG.f(TAG, "onPerformSync - extras is empty.");
					setSyncTime(null);
				} 

				Log.d(TAG, "Start CategorySync");
				categorySync.performSync(account.name, extras, authority, syncResult);

				// Content runs only when the category pass recorded no error in syncResult.
				if (!syncResult.hasError()) {
					Log.d(TAG, "Start ContentSync");
					contentSync.performSync(account.name, extras, authority, syncResult);
				}
			}

			long endTime = System.currentTimeMillis();
			LOG.f(TAG, "onPerformSync [END:" + (endTime - startTime) + "]" + syncResult);
		}
	}
	
	@Override
	public void onSyncCanceled() {
		super.onSyncCanceled();
		LOG.f(TAG, "onSyncCanceled");
	}
	
	/**
	 * Keys are the two adapters' sync names: null removes both entries, and any other string is
	 * stored under both. The only caller in this class passes null.
	 */
	private void setSyncTime(String date) {
		if (mContext == null || categorySync == null || contentSync == null) return;
		SharedPreferences metaData = mContext.getSharedPreferences(META_NAME, Context.MODE_PRIVATE);				
		SharedPreferences.Editor e = metaData.edit();
		if (null == date) {
			e.remove(categorySync.getSyncAdapterName());
			e.remove(contentSync.getSyncAdapterName());
		} else {
			e.putString(categorySync.getSyncAdapterName(), date);
			e.putString(contentSync.getSyncAdapterName(), date);
		}
		e.commit();					
	}
}
