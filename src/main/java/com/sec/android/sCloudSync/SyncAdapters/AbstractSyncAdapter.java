/*
 * Keeps rows in a local content provider in step with a remote key-value record store for one
 * account. performSync reads the saved sync time, gets auth information and calls the service
 * start. handleSync then lists the server's changed keys, drops the ones the local copy already
 * matches, uploads dirty and deleted local rows, and downloads the remaining server records
 * through the builder. mServerChangedRecords, mLocalChangedRecords, mLastSyncTime, mBuilder and
 * mbSyncCanceled hold the state of one run, and performSync's finally block resets them.
 * Subclasses supply the content URI, column names, builder and query parameter names through the
 * abstract getters.
 */
package com.sec.android.sCloudSync.SyncAdapters;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.SyncStats;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.app.pinboard.R;
import com.sec.android.sCloudSync.Auth.AuthControlForNewDataRelay;
import com.sec.android.sCloudSync.Auth.AuthManager;
import com.sec.android.sCloudSync.Auth.IAuthControl;
import com.sec.android.sCloudSync.Builders.AbstractBuilder;
import com.sec.android.sCloudSync.Records.KVSItem;
import com.sec.android.sCloudSync.Records.KVSResponse;
import com.sec.android.sCloudSync.Records.RecordBase;
import com.sec.android.sCloudSync.Records.RecordItem;
import com.sec.android.sCloudSync.Records.RecordItemResponse;
import com.sec.android.sCloudSync.Records.RecordKey;
import com.sec.android.sCloudSync.Records.RecordSetItem;
import com.sec.android.sCloudSync.ServiceManagers.ICloudServiceManager;
import com.sec.android.sCloudSync.Tools.AppTool;
import com.sec.android.sCloudSync.Tools.UriTool;
import com.sec.android.sCloudSync.Util.LOG;
import com.sec.android.sCloudSync.Util.SyncException;
import com.sec.android.sCloudSync.Util.TimeManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class AbstractSyncAdapter {
	/**
	 * Prefix of every key this adapter generates; a local key that contains it is treated as a key
	 * the server already knows.
	 */
	private static final String SYNC_BASE_KEY = "DATASYNC";
	/**
	 * Name of the private SharedPreferences file that stores the last sync time, keyed by
	 * getSyncAdapterName().
	 */
	protected static final String SYNC_META_DATA = "SyncMetaData";
	/**
	 * Created on first use by whichever method needs it, and set back to null at the end of each
	 * performSync so the next run gets a new one from getBuilder().
	 */
	protected AbstractBuilder mBuilder = null;
	/**
	 * Running total of KVSItem sizes at which updateLocalDb sends a download request: 1 * 1024 *
	 * 1024 = 1,048,576.
	 */
	private static final long MAX_DOWNLOAD = 1 * 1024 * 1024;
	/**
	 * Limit on the summed length of parsed record strings, checked by the default
	 * checkUploadLimit.
	 */
	private static final long MAX_UPLOAD = 1 * 1024 * 1024;
	/**
	 * Operation types passed to handleResponse; they choose whether an accepted record's row is
	 * marked clean or deleted locally.
	 */
	private static final int UPDATE_TO_SERVER = 0;
	private static final int DELETE_FROM_SERVER = 1;
	/**
	 * Page size requested from getUpdates and getKeys.
	 */
	private static final int GET_KEYS_SIZE = 250;
	/**
	 * Response codes from getUpdates for which handleError falls back to a full key listing
	 * through getAllkeys.
	 */
	private static final int TOO_OLD_TIME_STAMP = 20002;
	private static final int TOO_YOUNG_TIME_STAMP = 29006;
	/**
	 * Records per server request in getItemsFromKeys, deleteFromServer and uploadToServer; 60
	 * records go out as requests of 25, 25 and 10.
	 */
	private static final int SIZE = 25;
	/**
	 * Sync key to local row id for records sent up in the current pass; handleResponse looks keys
	 * up here to find the row to change.
	 */
	protected Map<String, Long> mLocalChangedRecords = null;
	/**
	 * Server key to KVSItem. The ID stays -1 unless removePreSyncedRecords found a local row older
	 * than the server copy.
	 */
	protected Map<String, KVSItem> mServerChangedRecords = null;
	private Context mContext = null;
	private ContentProviderClient mProvider = null;
	/**
	 * Checked by the paging and upload loops, which throw SyncException(9) once it is set;
	 * cancelSync sets it and performSync clears it at the start and end of a run.
	 */
	protected boolean mbSyncCanceled = false;
	/**
	 * Server max timestamp used as the getUpdates cursor; null forces a full key listing. It moves
	 * forward with every page and is saved only when the run ends without errors.
	 */
	private String mLastSyncTime = null;
	/**
	 * Static, so it is shared by all adapter instances and looked up only by the first one
	 * constructed.
	 */
	private static String mClientDeviceId = null;
	private IAuthControl mAuthControl = null;
	private Account mAccount = null;
	private TimeManager mTimeManager = null;
	private ICloudServiceManager mServiceManager = null;

	public AbstractSyncAdapter(Context context, ICloudServiceManager iServiceManager) {
		mContext = context;
		if (mClientDeviceId == null) {
			mClientDeviceId = AppTool.getClientDeviceId(mContext);
		}
		mAuthControl = new AuthControlForNewDataRelay();
		mTimeManager = TimeManager.create(context);
		mServiceManager = iServiceManager;
	}

	/**
	 * No-op hook for subclasses.
	 */
	public void initialize(Context context) {
		return;
	}

	protected final Context getContext() {
		return mContext;
	}

	protected final ContentProviderClient getProvider() {
		return mProvider;
	}

	protected final void resetLastSyncTime() {
		mLastSyncTime = null;
	}

	protected final Account getAccount() {
		return mAccount;
	}

	protected final ICloudServiceManager getCloudServiceManager() {
		return mServiceManager;
	}

	/**
	 * Hook run after a successful service start; returning false skips handleSync and reports
	 * error code "e" to serviceEnd.
	 */
	protected boolean prepareSync() throws SyncException {
		return true;
	}

	/**
	 * Number of server keys handed to removePreSyncedRecords per call.
	 */
	private int getSplitServerChangeSize() {
		return 100;
	}

	protected String getLocalUpdatesSelection() {
		return new StringBuilder(getDirtyColumnName()).append(" = 1").toString();
	}

	/**
	 * Descending on the deleted column, so deleted rows (value 1) are read before live ones and
	 * their server deletes are queued first.
	 */
	private String getLocalUpdatesSortOrder() {
		return new StringBuilder(getDeletedColumnName()).append(" DESC").toString();
	}

	/**
	 * Used when removePreSyncedRecords linked the server key to an existing local row (ID > 0).
	 * The local row is always deleted first. Unless the server copy is marked deleted, its value
	 * is then inserted through the builder with the server key and timestamp. An empty or null
	 * server value returns false, and the deleted row is not replaced.
	 */
	protected boolean doUpdateDelete(KVSItem item, RecordItem responseReocordItem, SyncStats stats) {
		boolean bPerformed = false;
		// The row URI carries the caller-is-sync-adapter flag and the account name and type as
		// query parameters, as every provider write in this class does.
		Uri recordUri = ContentUris.withAppendedId(getContentUri(), item.getID());
		recordUri = UriTool.addCallerIsSyncAdapterParameter(recordUri, getCallerSyncAdapter()).buildUpon()
				.appendQueryParameter(getAccountName(), mAccount.name).appendQueryParameter(getAccountType(), mAccount.type)
				.build();
		if (mProvider == null) {
			LOG.e(getTag(), "mProvider is null");
		} else {
			try {
				mProvider.delete(recordUri, null, null);
			} catch (RemoteException e) {
				e.printStackTrace();
				LOG.f(getTag(), "COULDN'T DELETE LOCAL RECORD");
			}
			// A server-side delete needs nothing inserted; the local delete above is the whole
			// change, so it counts toward numDeletes.
			if (!responseReocordItem.isDeleted()) {
				String serverRecord = responseReocordItem.getValue();
				if (serverRecord == null || serverRecord.equals("")) {
					bPerformed = false;
				} else {
					if (mBuilder == null) {
						mBuilder = getBuilder();
					}
					bPerformed = mBuilder.insert(serverRecord, responseReocordItem.getKEY(),
							responseReocordItem.getTimeStamp());
					if (!bPerformed) {
						LOG.i(getTag(), "UpdateLocalDb: Error occured during Update (insertion)");
					} else {
						stats.numUpdates++;
					}
				}
			} else {
				bPerformed = true;
				stats.numDeletes++;
			}
		}
		return bPerformed;
	}

	/**
	 * Used when no local row matches the server key. An empty or null server value returns false
	 * without touching the stats.
	 */
	protected boolean doInsert(KVSItem item, RecordItem responseRecordItem, SyncStats stats) throws SyncException {
		boolean bPerformed = false;
		String serverRecord = responseRecordItem.getValue();
		if (serverRecord == null || serverRecord.equals("")) {
			return false;
		}
		if (mBuilder == null) {
			mBuilder = getBuilder();
		}
		bPerformed = mBuilder.insert(serverRecord, responseRecordItem.getKEY(), responseRecordItem.getTimeStamp());
		if (!bPerformed) {
			LOG.i(getTag(), "Unable to insert the contact with key ");
		} else {
			stats.numInserts++;
		}
		return bPerformed;
	}

	/**
	 * Groups the server keys into download requests by estimated size. The key whose size pushes
	 * the total past MAX_DOWNLOAD is included in the request it overflows. With sizes of 600 KiB
	 * and 500 KiB, the total after the second is 1100 KiB > 1024 KiB, so both are fetched together
	 * and the counter restarts at 0.
	 */
	protected void updateLocalDb(SyncStats stats) throws SyncException {
		List<String> requestKeys = new ArrayList<String>();
		long downloadSize = 0;
		if (mBuilder == null) {
			mBuilder = getBuilder();
		}
		for (Map.Entry<String, KVSItem> mapEntry : mServerChangedRecords.entrySet()) {
			requestKeys.add(mapEntry.getKey());
			downloadSize += mapEntry.getValue().getSize();
			if (downloadSize > MAX_DOWNLOAD) {
				getItemsFromKeys(requestKeys, stats);
				requestKeys.clear();
				downloadSize = 0;
			}
		}
		// Sends the keys left after the last size threshold, including every key when the total
		// never passed the limit.
		if (requestKeys.size() > 0) {
			getItemsFromKeys(requestKeys, stats);
		}
	}

	/**
	 * Fetches records for the given keys in windows of SIZE. Each returned record is matched back
	 * to its KVSItem in mServerChangedRecords to choose update-delete or insert. A window whose
	 * response code is not 0 is skipped. A null or empty item list ends the method, so later
	 * windows are not requested.
	 */
	private void getItemsFromKeys(List<String> keys, SyncStats stats) throws SyncException {
		int totalSize = keys.size();
		int startPos = 0;
		int endPos = 0;
		List<RecordItem> itemList;
		KVSResponse response;
		while (totalSize > startPos) {
			endPos = startPos + SIZE;
			// Cancellation is checked before each window's request.
			if (mbSyncCanceled) {
				throw new SyncException(9);
			}
			if (totalSize < endPos) {
				endPos = totalSize;
			}
			try {
				ICloudServiceManager iServiceManager = getCloudServiceManager();
				response = iServiceManager.getRecordServiceManager().getItems(keys.subList(startPos, endPos));
			} catch (SyncException ex) {
				ex.printStackTrace();
				LOG.e(getTag(), "UpdateLocalDb: Sync exception recieved :- " + ex.getMessage());
				throw ex;
			}

			// The window is advanced before the response is examined, so a non-zero code simply
			// moves on to the next window.
			startPos = endPos;
			int ret_code = response.getResponseCode();
			switch (ret_code) {
			case 0:
				itemList = response.getItemDetailsList();
				if (itemList != null && itemList.isEmpty() == false) {
					KVSItem item;
					for (RecordItem responseRecordItem : itemList) {
						item = mServerChangedRecords.get(responseRecordItem.getKEY());
						if (null == item) {
							LOG.e(getTag(), "GetItems retured a key which is not found in list of serverkeys. Key = "
									+ responseRecordItem.getKEY());
							continue;
						}
						if (mbSyncCanceled) {
							throw new SyncException(9);
						}
						boolean bPerformed;
						// A positive ID was set by removePreSyncedRecords, meaning a local row
						// exists but is older than the server copy.
						if (item.getID() > 0) {
							/*
							 * Do update-delete
							 */
							bPerformed = doUpdateDelete(item, responseRecordItem, stats);
						} else {
							/*
							 * If record does not exist do insert; a deleted one needs no local change.
							 */
							bPerformed = responseRecordItem.isDeleted() || doInsert(item, responseRecordItem, stats);
						}
						// After a record is applied, a cancel raises SyncException(9) before the
						// next record.
						if (bPerformed && mbSyncCanceled) {
							throw new SyncException(9);
						}
					}
					itemList.clear();
				} else {
					LOG.i(getTag(), "UpdateLocalDb: No records for KEY List ");
					return;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns the server keys still worth downloading, or null when a listing page came back empty
	 * or with an unhandled code.
	 */
	protected Map<String, KVSItem> getServerUpdates() throws SyncException {
		Map<String, KVSItem> serverkeys = new HashMap<String, KVSItem>();
		return getServerUpdate(serverkeys);
	}

	/**
	 * With a saved sync time, this pages through getUpdates using each response's next key,
	 * merging keys into serverkeys and moving mLastSyncTime to each page's max timestamp. After
	 * the last page the collected keys are filtered against local rows. Without a saved time it
	 * falls back to getAllkeys.
	 */
	private Map<String, KVSItem> getServerUpdate(Map<String, KVSItem> serverkeys) throws SyncException {
		String nextkey = null;
		KVSResponse response;
		ICloudServiceManager cloudServiceManager = null;
		LOG.f(getTag(), "Last Sync Time : " + mLastSyncTime);
		if (null != mLastSyncTime) {
			while (!mbSyncCanceled) {
				cloudServiceManager = getCloudServiceManager();
				response = cloudServiceManager.getRecordServiceManager().getUpdates(mLastSyncTime, nextkey,
						GET_KEYS_SIZE);
				nextkey = response.getNextKey();
				int responseCode = response.getResponseCode();
				if (responseCode == 0) {
					// An empty key page ends the listing with null, so handleSync skips
					// downloading for this run.
					if (false == addToDownloadKeyList(response, serverkeys)) {
						return null;
					}
					mLastSyncTime = response.getMaxTimeStamp();
					// A non-empty next key means more pages remain; the loop requests the next
					// one.
					if (nextkey != null && nextkey.length() != 0) {
						continue;
					}
					/*
					 * Now remove the records from the list which are already
					 * synced, in chunks.
					 */
					Map<String, KVSItem> tempServerkeys = new HashMap<String, KVSItem>();
					Map<String, KVSItem> splitServerkeys = new HashMap<String, KVSItem>();
					int index = 0;
					for (Map.Entry<String, KVSItem> entry : serverkeys.entrySet()) {
						++index;
						tempServerkeys.put(entry.getKey(), entry.getValue());
						if (index == getSplitServerChangeSize()) {
							removePreSyncedRecords(tempServerkeys);
							splitServerkeys.putAll(tempServerkeys);
							tempServerkeys.clear();
							index = 0;
						}
					}
					// Handles the last partial chunk, or every key when there were fewer than 100;
					// an empty chunk makes removePreSyncedRecords return false at once.
					removePreSyncedRecords(tempServerkeys);
					splitServerkeys.putAll(tempServerkeys);
					return splitServerkeys;
				} else {
					LOG.i(getTag(), "getServerUpdate:GetUpdates returned" + responseCode);
					// Any non-zero code goes to handleError, which may restart with a full key
					// listing that reuses the keys gathered so far.
					return handleError(responseCode, serverkeys);
				}
			}
			// Reached only when the loop stops because of cancellation.
			throw new SyncException(9);
		} else {
			return getAllkeys(serverkeys);
		}
	}

	/**
	 * The two timestamp codes switch to a full listing with getAllkeys; any other code returns
	 * null, so nothing is downloaded this run.
	 */
	private Map<String, KVSItem> handleError(int responseCode, Map<String, KVSItem> serverkeys) throws SyncException {
		switch (responseCode) {
		case TOO_OLD_TIME_STAMP:
		case TOO_YOUNG_TIME_STAMP:
			return getAllkeys(serverkeys);
		default:
			LOG.i(getTag(), "handleError:GetUpdates returned unHandled response code" + responseCode);
			break;
		}
		return null;
	}

	/**
	 * Lists every server key page by page, starting from an empty next key. Each successful page
	 * also sets mLastSyncTime, so the following run can use the cheaper getUpdates path. Filtering
	 * after the last page matches getServerUpdate.
	 */
	private Map<String, KVSItem> getAllkeys(Map<String, KVSItem> serverkeys) throws SyncException {
		KVSResponse response;
		ICloudServiceManager cloudServiceManager = null;
		String nextKey = "";
		while (!mbSyncCanceled) {
			try {
				cloudServiceManager = getCloudServiceManager();
				response = cloudServiceManager.getRecordServiceManager().getKeys(nextKey, GET_KEYS_SIZE);
			} catch (SyncException ex) {
				ex.printStackTrace();
				LOG.e(getTag(), "getAllkeys:Sync exception recieved :- " + ex.getMessage());
				throw ex;
			}
			int ret_code = response.getResponseCode();
			if (ret_code == 0) {
				if (addToDownloadKeyList(response, serverkeys) == false) {
					return null;
				}
				nextKey = response.getNextKey();
				mLastSyncTime = response.getMaxTimeStamp();
			} else {
				LOG.i(getTag(), "getAllkeys: GetKeys returned" + response.getResponseCode());
			}
			// The last page is detected from the response's next key, whether or not its response
			// code was 0.
			if (response.getNextKey() == null || response.getNextKey().length() == 0) {
				/*
				 * Now remove the records from the list which are already
				 * synced, in chunks.
				 */
				Map<String, KVSItem> tempServerkeys = new HashMap<String, KVSItem>();
				Map<String, KVSItem> splitServerkeys = new HashMap<String, KVSItem>();
				int index = 0;
				for (Map.Entry<String, KVSItem> entry : serverkeys.entrySet()) {
					++index;
					tempServerkeys.put(entry.getKey(), entry.getValue());
					if (index == getSplitServerChangeSize()) {
						removePreSyncedRecords(tempServerkeys);
						splitServerkeys.putAll(tempServerkeys);
						tempServerkeys.clear();
						index = 0;
					}
				}
				removePreSyncedRecords(tempServerkeys);
				splitServerkeys.putAll(tempServerkeys);
				return splitServerkeys;
			}
		}
		throw new SyncException(9);
	}

	/**
	 * Keeps only keys that contain getSyncAdapterName() and stores each as a KVSItem with ID -1,
	 * meaning no local row is known yet. A key repeated on a later page overwrites the earlier
	 * entry. Returns true for any non-empty page, even if the filter kept none of its keys.
	 */
	private boolean addToDownloadKeyList(KVSResponse response, Map<String, KVSItem> downlodKeysList) {
		boolean bPerformed = false;
		List<RecordKey> keyDetailList = response.getKeyDetailList();
		if (keyDetailList != null && keyDetailList.isEmpty() == false) {
			for (RecordKey record : keyDetailList) {
				if (record.getKEY().contains(getSyncAdapterName())) {
					KVSItem item = new KVSItem(-1, record.isDeleted(), record.getTimeStamp(), null, record.getSize());
					downlodKeysList.put(record.getKEY(), item);
				}
			}
			bPerformed = true;
		} else {
			bPerformed = false;
		}
		return bPerformed;
	}

	/**
	 * Turns a SyncException code into SyncResult fields so the sync framework sees the outcome.
	 * Codes without their own case, including the 12 and 13 passed by performSync, count as auth
	 * exceptions. Code 7 also requests fresh auth information (third argument true) for the
	 * current ctid, and a failure there is only logged. Code 9 only logs, so a cancelled run
	 * leaves no error in the result.
	 */
	private void handleException(SyncResult syncResult, int exceptionCode, Bundle extras) {
		LOG.f(getTag(), "Sync Exception: code =  " + exceptionCode);
		switch (exceptionCode) {
		case 1:
			syncResult.stats.numAuthExceptions += 1;
			break;
		case 2:
			syncResult.stats.numParseExceptions += 1;
			break;
		case 3:
			syncResult.stats.numAuthExceptions += 1;
			break;
		case 4:
			syncResult.stats.numAuthExceptions += 1;
			break;
		case 5:
			syncResult.databaseError = true;
			break;
		case 7:
			syncResult.stats.numAuthExceptions += 1;
			try {
				AuthManager authInfo = mAuthControl.getAuthInformation(mContext, mServiceManager.getCtid(), true);
				mServiceManager.setAuthManager(authInfo);
			} catch (SyncException e) {
				e.printStackTrace();
				LOG.f(getTag(), "TOKEN REFRESH FAILED");
			} catch (IllegalArgumentException e) {
				LOG.f(getTag(), "TOKEN REFRESH FAILED" + e.getMessage());
			}
			break;
		case 8:
			syncResult.stats.numParseExceptions += 1;
			break;
		case 9:
			LOG.e(getTag(), "Sync Cancelled Exception received");
			break;
		case 15:
			syncResult.databaseError = true;
			break;
		default:
			syncResult.stats.numAuthExceptions += 1;
			break;
		}
	}

	/**
	 * Sets the flag the sync loops poll, cancels the auth control and closes the record service
	 * manager.
	 */
	public void cancelSync() {
		LOG.f(getTag(), "USER CANCELLED!!!");
		mbSyncCanceled = true;
		mAuthControl.cancel();
		ICloudServiceManager iServiceManager = getCloudServiceManager();
		iServiceManager.getRecordServiceManager().close();
	}

	/**
	 * Runs one sync for the named account and returns the SyncResult it was given, updated. The
	 * trigger sent to the service start comes from the extras and the saved sync time. Every
	 * SyncException, RemoteException, IOException or OutOfMemoryError is turned into result stats
	 * by handleException instead of propagating.
	 */
	public SyncResult performSync(String account, Bundle extras, String authority, SyncResult syncResult) {
		LOG.f(getTag(), "PERFORM SYNC : 2.6.0");
		mAccount = new Account(account, "com.osp.app.signin");
		mProvider = mContext.getContentResolver().acquireContentProviderClient(authority);
		// Clears a cancel left over from a run that ended before its finally block.
		mbSyncCanceled = false;

		// errorCode and ret are what serviceEnd receives; errorCode becomes "0" only when
		// handleSync completes.
		String errorCode = "sync result";
		boolean ret = true;
		String serviceTrigger = "sync_self";

		{
			SharedPreferences lastSyncTimeFile = mContext.getSharedPreferences(SYNC_META_DATA, Context.MODE_PRIVATE);
			// Null when this adapter has never saved a sync time, which makes this a first sync
			// and forces a full key listing.
			mLastSyncTime = lastSyncTimeFile.getString(getSyncAdapterName(), null);
			LOG.f(getTag(), "LastSyncTime : " + mLastSyncTime);

			boolean upload = false;
			String trigger = null;
			if (extras != null) {
				upload = extras.getBoolean("upload");
				trigger = extras.getString("trigger");
			}

			// A push trigger wins over everything else. A first sync or a manual request runs
			// fully. An upload request from the provider runs only when dirty rows exist.
			if ("sync_push".equals(trigger)) {
				LOG.f(getTag(), "SYNC REQUEST FROM PUSH MESSAGE..");
				serviceTrigger = "sync_push";
			} else if (null == mLastSyncTime) {
				/* First Sync Default TRIGGER : "sync_self" */
				LOG.f(getTag(), "FIRST SYNC REQUEST..");
			}else if(upload){
				LOG.f(getTag(), "SYNC REQUEST FROM PROVIDER..");
				/* Continue only if there are local changes */
				boolean isChnageForSync = isChangeForSync();
				if (!isChnageForSync) {
					LOG.f(getTag(), "There are no changes for samsung account sync..");
					// This return happens before the try block, so no auth, no service start and
					// no serviceEnd happen for a sync with nothing to upload.
					if (mProvider != null) {
						mProvider.release();
					}
					return syncResult;
				}
			}else{
				LOG.f(getTag(), "MANUAL SYNC REQUEST..");
			}

			try {
				try {
					// The ctid is the subclass prefix plus the value from AppTool.generateCTID(8);
					// it is set before auth because auth is requested for that ctid.
					mServiceManager.setCtid(getCtidKey() + AppTool.generateCTID(8));
					AuthManager authInfo = mAuthControl.getAuthInformation(mContext, mServiceManager.getCtid(), false);
					mServiceManager.setAuthManager(authInfo);
				} catch (IllegalArgumentException e) {
					LOG.f(getTag(), "Exception =" + e.getMessage());
					throw new SyncException(3);
				}
				
				if (mbSyncCanceled) {
					throw new SyncException(9);
				}

				LOG.f(getTag(), "PERFORM SYNC : START");
				// Without auth information neither the service start nor the sync runs, and
				// serviceEnd is skipped in the finally block.
				if (mServiceManager.getAuthManager() != null) {
					/* cloud start */
					KVSResponse cloudStartResponse = mServiceManager.serviceStart(serviceTrigger);
					// handleCloudStart decides from the start response code whether this run
					// continues.
					boolean ifCanContinueSync = handleCloudStart(cloudStartResponse);
					if (ifCanContinueSync) {
						if(prepareSync()){
							handleSync(syncResult, extras);
							errorCode = "0";
						}else{
							LOG.f(getTag(), "syncPrepare failed..");
							errorCode = "e";
						}
					}
				} else {
					LOG.f(getTag(), "No Auth Info.. Can not call cloud-start");
				}
			} catch (SyncException e) {
				ret = false;
				errorCode = e.getmExceptionCode() + "";
				int exceptionCode = e.getmExceptionCode();
				handleException(syncResult, exceptionCode, extras);
			} catch (RemoteException e) {
				ret = false;
				errorCode = e.getMessage();
				e.printStackTrace();
				handleException(syncResult, 13, extras);
			} catch (IOException e) {
				ret = false;
				errorCode = e.getMessage();
				e.printStackTrace();
				handleException(syncResult, 4, extras);
			} catch (OutOfMemoryError e) {
				ret = false;
				e.printStackTrace();
				errorCode = e.getMessage();
				handleException(syncResult, 12, extras);
			}finally {

				// serviceEnd is attempted whenever auth information exists, even after an
				// exception; its own SyncException is only printed.
				try {
					if (mServiceManager.getAuthManager() != null) {
						/* cloud end */
						mServiceManager.serviceEnd(ret, errorCode);
					} else {
						LOG.f(getTag(), "No Auth Info.. Can not call cloud-end");
					}
				} catch (SyncException e) {
					e.printStackTrace();
				}
				// The server change map is emptied here rather than set to null; handleSync
				// assigns a new one on the next run.
				if (mServerChangedRecords != null) {
					mServerChangedRecords.clear();
				}
				if (mBuilder != null) {
					mBuilder = null;
				}
				mbSyncCanceled = false;
				if (mProvider != null) {
					mProvider.release();
				}
				LOG.f(getTag(), "PERFORM SYNC : END");
			}
		}
		return syncResult;
	}

	/**
	 * Sends local deletions to the server in windows of SIZE. Local provider changes are only
	 * queued into operations here, and updatetoServer applies them later.
	 */
	private void deleteFromServer(List<RecordBase> deleteRecordsList, List<ContentProviderOperation> operations)
			throws SyncException {
		List<RecordBase> recordsToDelete;
		int totalSize = 0;
		int startPos = 0;
		int endPos = 0;
		KVSResponse response;
		totalSize = deleteRecordsList.size();
		while (totalSize > startPos) {
			if (mbSyncCanceled) {
				throw new SyncException(9);
			}
			endPos = startPos + SIZE;
			if (totalSize < endPos) {
				endPos = totalSize;
			}
			ICloudServiceManager recordServiceManager = getCloudServiceManager();
			response = recordServiceManager.getRecordServiceManager().deleteItems(
					deleteRecordsList.subList(startPos, endPos));
			recordsToDelete = deleteRecordsList.subList(startPos, endPos);
			handleResponse(response, operations, DELETE_FROM_SERVER, recordsToDelete.size());
			startPos = endPos;
		}
	}

	/**
	 * Uploads parsed records in windows of SIZE. handleResponse queues an update for each accepted
	 * record that marks its row clean and stores the server timestamp.
	 */
	private void uploadToServer(List<RecordSetItem> updateRecordList, List<ContentProviderOperation> operations)
			throws SyncException {
		KVSResponse response = null;
		int totalSize = updateRecordList.size();
		int startPos = 0;
		int endPos = 0;
		while (totalSize > startPos) {
			endPos = startPos + SIZE;
			if (mbSyncCanceled) {
				throw new SyncException(9);
			}
			if (totalSize < endPos) {
				endPos = totalSize;
			}
			ICloudServiceManager recordServiceManager = getCloudServiceManager();
			response = recordServiceManager.getRecordServiceManager().setItems(updateRecordList.subList(startPos, endPos));
			handleResponse(response, operations, UPDATE_TO_SERVER, updateRecordList.subList(startPos, endPos).size());
			startPos = endPos;
		}

	}

	/**
	 * Applies the queued local operations in chunks of the builder's batch size. The first failing
	 * chunk ends the method with SyncException(11), and later chunks are not applied.
	 */
	private void updateLocal(List<ContentProviderOperation> operations) throws SyncException {
		if (mBuilder == null) {
			mBuilder = getBuilder();
		}
		int startPos = 0;
		int endPos = 0;
		int batchSize = mBuilder.getBatchSize();
		int totalSize = operations.size();
		if (mBuilder == null) {
			throw new SyncException(11);
		}
		ArrayList<ContentProviderOperation> operation = new ArrayList<ContentProviderOperation>(batchSize);
		while (totalSize > startPos) {
			endPos = startPos + batchSize;
			if (totalSize < endPos) {
				endPos = totalSize;
			}
			operation.clear();
			operation.addAll(operations.subList(startPos, endPos));
			try {
				mProvider.applyBatch(operation);
			} catch (Exception e) {
				LOG.f(getTag(), "SYNC EXCEPTION : failed - updateLocal with applyBatch.");
				throw new SyncException(11);
			}
			startPos = endPos;
		}
	}

	/**
	 * Server deletes run first, then uploads, and only then are local rows changed, so a row is
	 * marked clean or removed only after the server accepted it. Empty lists make every loop a
	 * no-op.
	 */
	protected void updatetoServer(List<RecordSetItem> updateRecordList, List<RecordBase> deleteRecordsList)
			throws SyncException, RemoteException {
		List<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		deleteFromServer(deleteRecordsList, operations);
		
		uploadToServer(updateRecordList, operations);
		
		updateLocal(operations);
		operations.clear();
	}

	/**
	 * For an adapter name such as "memo", this gives "DATASYNC_memo" with the default base header.
	 */
	private String getSyncUnitKeyHeader() {
		return new StringBuilder(getBaseKeyHeader()).append("_").append(getSyncAdapterName()).toString();
	}

	/**
	 * A device id that is null, empty or "0" fails with SyncException(10), so no key is ever
	 * generated without a device part.
	 */
	private String getSyncUnitDeviceKeyHeader() throws SyncException {
		if (mClientDeviceId == null || mClientDeviceId.isEmpty() || mClientDeviceId.equals("0")) {
			throw new SyncException(10);
		}
		return new StringBuilder().append(getSyncUnitKeyHeader()).append("_").append(mClientDeviceId).toString();
	}

	/**
	 * Builds header, device id and a random UUID joined by underscores, e.g. DATASYNC_memo_<device
	 * id>_<uuid>; a new key therefore never collides with one from another device.
	 */
	protected String generateKey(Long rowId, Cursor cursor) throws SyncException {
		UUID uuid = UUID.randomUUID();
		return new StringBuilder().append(getSyncUnitDeviceKeyHeader()).append("_").append(uuid.toString()).toString();
	}

	/**
	 * Clears the dirty flag and stores the server's timestamp, which removePreSyncedRecords
	 * compares against the server's copy on the next run.
	 */
	private void handleUpdateToServerRecord(ContentValues values, RecordItemResponse recordItemList) {
		values.put(getDirtyColumnName(), 0);
		values.put(getTimeStampColumnName(), recordItemList.getTimeStamp());
	}

	/**
	 * A failed or missing response queues nothing, so the affected rows stay dirty and are sent
	 * again next sync; the two storage-full codes also call notifyServerStoragefull, which throws
	 * SyncException(5). Per item, code 0 queues an update or delete for the row found in
	 * mLocalChangedRecords, and keys not in that map are skipped. A per-item storage-full code
	 * also throws, which ends the loop.
	 */
	private void handleResponse(KVSResponse response, List<ContentProviderOperation> operations, int operationType,
			long size) throws SyncException {
		if (response == null || response.getResponseCode() != 0) {
			if (response != null
					&& (response.getResponseCode() == 20003 || response.getResponseCode() == 20004)) {
				notifyServerStoragefull();
			}
			return;
		}
		List<RecordItemResponse> recordItemList = response.getItemResponseList();
		if (recordItemList != null && recordItemList.isEmpty() == false) {
			// One ContentValues is reused and cleared before each update is built.
			ContentValues values = new ContentValues();
			for (RecordItemResponse item : recordItemList) {
				if (mbSyncCanceled) {
					throw new SyncException(9);
				}
				if (item.getRcode() == 0) {
					Long rowId = mLocalChangedRecords.get(item.getKEY());
					if (rowId != null) {
						Uri uri = ContentUris.withAppendedId(getContentUri(), rowId.longValue());
						uri = UriTool.addCallerIsSyncAdapterParameter(uri, getCallerSyncAdapter()).buildUpon()
								.appendQueryParameter(getAccountName(), mAccount.name)
								.appendQueryParameter(getAccountType(), mAccount.type).build();
						if (operationType == AbstractSyncAdapter.UPDATE_TO_SERVER) {
							values.clear();
							handleUpdateToServerRecord(values, item);
							operations.add(ContentProviderOperation.newUpdate(uri).withValues(values).build());
						} else {
							operations.add(ContentProviderOperation.newDelete(uri).build());
						}
					} else {
						continue;
					}
				} else if (item.getRcode() == 20003 || item.getRcode() == 20004) {
					/*
					 * Notify user that upload is going to fail unless you make some place.
					 */
					notifyServerStoragefull();
				}
			}
		}
	}

	/**
	 * URI for reading dirty rows; the caller flag is appended here directly with the value "true"
	 * instead of through UriTool.
	 */
	protected Uri getLocalupdatesUri() {
		Uri localBaseUri = getContentUri();
		Uri syncUri = localBaseUri.buildUpon().appendQueryParameter(getCallerSyncAdapter(), "true")
				.appendQueryParameter(getAccountName(), mAccount.name)
				.appendQueryParameter(getAccountType(), mAccount.type).build();
		return syncUri;
	}

	/**
	 * Walks the dirty rows, deleted ones first, filling an upload list, a server-delete list and
	 * key-assignment updates. It flushes to the server whenever checkUploadLimit says so, and once
	 * more after the cursor ends. Rows the server also changed this run are left for the download
	 * to overwrite. A deleted row whose key was never synced is removed locally without contacting
	 * the server.
	 */
	private void getLocalUpdates() throws RemoteException, SyncException {
		List<RecordSetItem> recordstoSetList;
		List<RecordBase> recordsToDeleteList;
		long currentCursorCount = 0;
		long uploadsize = 0;
		Uri uri = getLocalupdatesUri();

		recordsToDeleteList = new ArrayList<RecordBase>();
		recordstoSetList = new ArrayList<RecordSetItem>();
		mLocalChangedRecords = new HashMap<String, Long>();

		Cursor cursor = null;
		ArrayList<ContentProviderOperation> updateKeyOperation = new ArrayList<ContentProviderOperation>();
		ContentValues values = new ContentValues();
		if (mProvider == null) {
			LOG.e(getTag(), "mProvider is null");
		} else {
			cursor = mProvider.query(uri, null, getLocalUpdatesSelection(), null, getLocalUpdatesSortOrder());

			if (cursor != null) {
				try {
					int totalLocalRecords = cursor.getCount();
					// With no dirty rows the method returns before touching the server.
					if (totalLocalRecords < 1) {
						cursor.close();
						return;
					}
					int deletedIndex = cursor.getColumnIndex(getDeletedColumnName());
					int keyIndex = cursor.getColumnIndex(getKeyColumnName());
					int idIndex = cursor.getColumnIndex(getIdColumnName());
					int timeIndex = cursor.getColumnIndex(getTimeStampColumnName());

					if (mBuilder == null) {
						mBuilder = getBuilder();
					}

					while (cursor.moveToNext()) {
						int dataDeleted = cursor.getInt(deletedIndex);
						String key = cursor.getString(keyIndex);
						long id = cursor.getLong(idIndex);
						long timestamp = cursor.getLong(timeIndex);
						// A timestamp of 0 or one later than the current time is replaced with the
						// current time before upload.
						if (0 == timestamp || timestamp > TimeManager.getCurrentTime(mContext)) {
							LOG.i(getTag(), "TimeStamp is NULL or too large");
							timestamp = TimeManager.getCurrentTime(mContext);
						}
						if (dataDeleted == 0) {
							if (mServerChangedRecords != null && mServerChangedRecords.containsKey(key)) {
								// will use latest one from server.
							} else {
								// A row without a key, or with a key lacking the base header, gets
								// a new key. The queued update writes it back and is applied by
								// updateLocal before the upload that uses it.
								if (key == null || key.contains(getBaseKeyHeader()) == false) {
									/*
									 * The record has no sync key yet; generate one
									 * and store it locally.
									 */
									try {
										key = generateKey(id, cursor);
									} catch (SyncException e) {
										cursor.close();
										throw e;
									}
									values.clear();
									values.put(getKeyColumnName(), key);
									addToOperations(updateKeyOperation, uri, values, id);
								}
								// A null result from the builder leaves the row out of this
								// upload, so it stays dirty.
								String data = mBuilder.parse(cursor, id, key);
								if (data != null) {
									// String length in chars is what counts toward MAX_UPLOAD.
									uploadsize += data.length();
									recordstoSetList.add(new RecordSetItem(key, timestamp, data));
									mLocalChangedRecords.put(key, id);
								}
							}
						} else if (dataDeleted == 1 && key != null
								&& key.contains(getBaseKeyHeader())) {
							// Ignored in the current sync when the server also changed it.
							if (mServerChangedRecords == null || !mServerChangedRecords.containsKey(key)) {
								recordsToDeleteList.add(new RecordBase(key, timestamp));
								mLocalChangedRecords.put(key, id);
							}
						} else if (dataDeleted == 1) {
							try {
								mBuilder.delete(uri, id, new StringBuilder(getIdColumnName()).append(" = ").append(id)
										.toString(), null);
								--totalLocalRecords;
							} catch (RemoteException e) {
								cursor.close();
								throw e;
							}
						}
						++currentCursorCount;
						// Key assignments are applied before the upload so each row holds its key
						// locally before server replies are matched to rows by key.
						if (checkUploadLimit(uploadsize, totalLocalRecords, currentCursorCount)) {
							try {
								updateLocal(updateKeyOperation);
								updatetoServer(recordstoSetList, recordsToDeleteList);
							} catch (RemoteException e) {
								cursor.close();
								throw e;
							} catch (SyncException e) {
								cursor.close();
								throw e;
							}
							recordstoSetList.clear();
							recordsToDeleteList.clear();
							uploadsize = 0;
							updateKeyOperation.clear();
						}
					}
					cursor.close();
				} catch (IllegalStateException ise) {
					cursor.close();
					LOG.f(getTag(), "Illegal State Exception from Provider");
					throw new SyncException(15);
				}
				// Final flush for whatever stayed below the limit; with empty lists it sends and
				// applies nothing.
				updateLocal(updateKeyOperation);
				try {
					updatetoServer(recordstoSetList, recordsToDeleteList);
				} catch (RemoteException e) {
					throw e;
				} catch (SyncException e) {
					throw e;
				}

				mLocalChangedRecords.clear();
				recordstoSetList.clear();
				recordsToDeleteList.clear();
				updateKeyOperation.clear();
			}
		}
	}

	/**
	 * The default ignores the counts and flushes once the parsed size passes 1 MiB; three records
	 * of 400,000 chars give 1,200,000 > 1,048,576 after the third. Subclasses can override it to
	 * flush by record count instead.
	 */
	protected boolean checkUploadLimit(long uploadsize, long totalLocalRecords, long currentCursorCount) {
		return uploadsize > MAX_UPLOAD;
	}

	/**
	 * The update targets the row both through the URI and through an "_id =" selection on the
	 * given id.
	 */
	protected void addToOperations(List<ContentProviderOperation> updateKeyOperation, Uri uri, ContentValues values,
			long id) {
		updateKeyOperation.add(ContentProviderOperation.newUpdate(uri).withValues(values)
				.withSelection("_id =" + id, null).build());
	}

	/* return value - flag for continuing this sync */
	private boolean handleCloudStart(KVSResponse response) {
		boolean result = false;
		// Codes -1 and 0 let the sync continue. Code 5 shows the maintenance notice built from the
		// result message, and code 9 marks every row dirty so the next run uploads everything;
		// both stop this run, as does any other code.
		switch (response.getResponseCode()) {
		case -1:
			result = true;
			break;
		case 0:
			result = true;
			break;
		case 5:
			/* notify */
			String tsStr = response.getResultMessage();
			notifyServerMaintenance(tsStr);
			break;
		case 9:
			readyToFullSync();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns true only when at least one row has the dirty column equal to 1; a null cursor or a
	 * RemoteException returns false.
	 */
	private boolean isChangeForSync() {
		Uri changedUri = UriTool.addCallerIsSyncAdapterParameter(getContentUri(), getCallerSyncAdapter()).buildUpon()
				.appendQueryParameter(getAccountName(), mAccount.name).appendQueryParameter(getAccountType(), mAccount.type).build();
		Cursor cursor = null;
		try {
			String[] selectionArg = new String[] { "1" };
			cursor = mProvider
					.query(changedUri, getProjection(), getDirtyColumnName() + "= ?", selectionArg, null);

			if (cursor == null) {
				LOG.f(getTag(), "Sync Object count : null");
			} else {
				LOG.f(getTag(), "Sync Object count : " + cursor.getCount());
			}
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * The update has no selection, so every row visible through the URI gets dirty = 1 and is
	 * uploaded on the next run. A RemoteException is only logged and leaves the count at 0.
	 */
	private void readyToFullSync() {
		Uri changedUri = UriTool.addCallerIsSyncAdapterParameter(getContentUri(), getCallerSyncAdapter()).buildUpon()
				.appendQueryParameter(getAccountName(), mAccount.name)
				.appendQueryParameter(getAccountType(), mAccount.type).build();
		ContentValues dirtyValues = new ContentValues();
		dirtyValues.put(getDirtyColumnName(), 1);
		int result = 0;
		try {
			result = mProvider.update(changedUri, dirtyValues, null, null);
		} catch (RemoteException e) {
			e.printStackTrace();
			LOG.f(getTag(), "COULDN'T UPDATE DIRTY = 1");
		}
		LOG.f(getTag(), "Ready FullSync : " + result + " records are updated to dirty = 1 ");
	}

	/**
	 * Expects the message as two comma-separated millisecond values, a start time and an end time.
	 * A parse error or a missing part is caught and no notification appears. It uses notification
	 * id 0, the same id as the storage-full notice, so one replaces the other.
	 */
	private void notifyServerMaintenance(String msg) {
		try {
			String[] arr = msg.split(",");
			Date sTime = new Date(Long.parseLong(arr[0]));
			Date eTime = new Date(Long.parseLong(arr[1]));
			NotificationManager noti = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(mContext);
			builder.setSmallIcon(R.drawable.ic_launcher).setTicker("Server Maintence")
					.setContentTitle("Server Maintence").setContentText(sTime + " ~ " + eTime);
			Notification notification = builder.getNotification();
			noti.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Server time is given to the TimeManager first. Server changes are listed before local ones
	 * so getLocalUpdates can skip keys the server also changed. A code-5 storage-full exception
	 * from the upload is held back so downloads and the time save still happen, then rethrown at
	 * the end; every other exception propagates at once.
	 */
	private void handleSync(SyncResult syncResult, Bundle extras) throws SyncException, RemoteException, IOException {
		mTimeManager.updateSettingsUsingServer(mServiceManager.getRecordServiceManager().getServerTimeStamp());
		SyncException pendingException = null;

		mServerChangedRecords = getServerUpdates();
		try {
			getLocalUpdates();
		} catch (SyncException ex) {
			if (ex.getmExceptionCode() == 5) {
				pendingException = ex;
			} else {
				throw ex;
			}
		}
		// A null map, from an empty page or an unhandled code, or an empty map means there is
		// nothing to download.
		if (mServerChangedRecords != null && mServerChangedRecords.isEmpty() == false) {
			updateLocalDb(syncResult.stats);
		}

		/*
		 * Save timestamp only if sync is success.
		 */
		if (mLastSyncTime != null && syncResult.hasError() == false) {
			SharedPreferences lastSyncTimeFile = mContext.getSharedPreferences(SYNC_META_DATA, Context.MODE_PRIVATE);
			lastSyncTimeFile.edit().putString(getSyncAdapterName(), mLastSyncTime).commit();
			LOG.f(getTag(), "Save Last Sync Time : " + mLastSyncTime);
		}

		/*
		 * Server storage full: rethrow the exception so that sync exception handling takes place.
		 */
		if (pendingException != null) {
			throw pendingException;
		}
	}

	/**
	 * Queries the rows whose key is in keySet, five keys per query with an IN clause, and chains
	 * the results in a MergeCursor; 12 keys give queries for keys 0-5, 5-10 and 10-12. The first
	 * MergeCursor wraps a null cursor, which MergeCursor skips. A merged result with no rows is
	 * closed and null is returned, as it is for invalid input.
	 */
	protected Cursor queryWithDelay(Uri baseUri, String[] projection, Set<String> keySet) throws RemoteException {
		MergeCursor mergedCursor = null;
		Cursor cursor = null;
		if (mProvider == null || baseUri == null || keySet == null || keySet.size() == 0) {
			LOG.e(getTag(), "queryWithDelay : ERROR!");
			return null;
		}
		List<String> keySetList = new ArrayList<String>();
		for (String key : keySet) {
			keySetList.add(key);
		}
		int WINDOWS = 5;
		int start = 0;
		int end = start + WINDOWS;
		int lastIndex = keySet.size();
		Set<String> tempKeySet = new HashSet<String>();
		while (start < lastIndex) {
			end = Math.min(start + WINDOWS, lastIndex);
			tempKeySet.clear();
			tempKeySet.addAll(keySetList.subList(start, end));
			// Capacity is estimated at 260 chars per key, plus one key's worth for the column name
			// and brackets.
			StringBuilder dbSelectionBuilder = new StringBuilder((tempKeySet.size() + 1) * 260);
			dbSelectionBuilder.append(getKeyColumnName()).append(" IN (");
			AppTool.appendIds(dbSelectionBuilder, tempKeySet);
			dbSelectionBuilder.append(')');
			cursor = mProvider.query(baseUri, projection, dbSelectionBuilder.toString(), null, null);
			mergedCursor = new MergeCursor(new Cursor[] { mergedCursor, cursor });
			start = end;
		}
		if (mergedCursor != null && mergedCursor.getCount() == 0) {
			mergedCursor.close();
			mergedCursor = null;
		}
		return mergedCursor;
	}

	/**
	 * Compares server keys with local rows and removes from the map every key whose download would
	 * be pointless. When the local timestamp is at least the server's, the key is dropped; if the
	 * server deleted it but the local row is live, the row is marked dirty so it is uploaded
	 * again. When the local row is older, its id is stored in the KVSItem so getItemsFromKeys
	 * takes the update-delete path. Server deletions with no local row are dropped too.
	 */
	protected boolean removePreSyncedRecords(Map<String, KVSItem> uServerRecords) {
		boolean bPerformed;
		// Empty or null input returns false before any query.
		if (uServerRecords == null || uServerRecords.isEmpty()) {
			return false;
		}
		Set<String> keySet = uServerRecords.keySet();
		Uri uriFromSyncAdapter = UriTool.addCallerIsSyncAdapterParameter(getContentUri(), getCallerSyncAdapter())
				.buildUpon().appendQueryParameter(getAccountName(), mAccount.name)
				.appendQueryParameter(getAccountType(), mAccount.type).build();
		Cursor preCursor = null;
		try {
			preCursor = queryWithDelay(uriFromSyncAdapter, getProjection(), keySet);
		} catch (RemoteException e1) {
			LOG.e(getTag(), "RemovePreSyncedRecords: Exception in calling query " + e1.getMessage());
			return false;
		}

		// queryWithDelay also returns null when no local row matches, so in that case
		// server-deleted keys are not pruned by the loop below.
		if (preCursor == null) {
			LOG.i(getTag(), "RemovePreSyncedRecords: (ERROR)Cursor is null");
			bPerformed = false;
		} else {
			List<String> lstLocalRecords = new ArrayList<String>();
			if (!preCursor.moveToFirst()) {
				preCursor.close();
				LOG.i(getTag(), "RemovePreSyncedRecords: there is nothing to be removed.");
			} else {
				int id_index = preCursor.getColumnIndex(getIdColumnName());
				int key_index = preCursor.getColumnIndex(getKeyColumnName());
				int time_index = preCursor.getColumnIndex(getTimeStampColumnName());
				int deletedIndex = preCursor.getColumnIndex(getDeletedColumnName());
				String key;
				do {
					long modifiedTimeUploadedtoServer = preCursor.getLong(time_index);
					key = preCursor.getString(key_index);
					int deletedField = preCursor.getInt(deletedIndex);
					lstLocalRecords.add(key);
					KVSItem serverItem = uServerRecords.get(key);
					if (serverItem != null) {
						// With local time 1000, a server time of 900 or 1000 drops the key, while
						// 1100 keeps it for download.
						if (modifiedTimeUploadedtoServer >= serverItem.getTimeStamp()) {
							if (deletedField != 1 && serverItem.isDeleted() == true) {
								/* Record is deleted in the server DB. Update DIRTY to 1 */
								ContentValues dirtyValues = new ContentValues();
								dirtyValues.put(getDirtyColumnName(), 1);
								try {
									int count = mProvider.update(uriFromSyncAdapter, dirtyValues, new StringBuilder(
											getKeyColumnName()).append("=?").toString(), new String[] { key });
									LOG.f(getTag(), "UPDATE DIRTY, Key : " + key + ", count : " + count);
								} catch (RemoteException e) {
									e.printStackTrace();
									LOG.f(getTag(), "COULDN'T UPDATE DIRTY = 1");
								}

							}
							// Remove it from the server changes, there is
							// no point in downloading this key.
							uServerRecords.remove(key);
						} else {
							// The row id is taken from the id column so later code can delete this
							// exact row.
							KVSItem item = uServerRecords.get(key);
							item.setID(preCursor.getLong(id_index));
						}
					} else {
						/*
						 * Duplicated key
						 */
						LOG.i(getTag(), "Sync Broken : There is a duplicated record on Local.");
					}
				} while (preCursor.moveToNext());
				preCursor.close();
			}
			// Iterates over a copy because keySet is a view of the map, and removing entries while
			// iterating it would throw ConcurrentModificationException.
			List<String> lstServerRecords = new ArrayList<String>(keySet);
			int cnt = 0;
			KVSItem srvItem = null;
			for (String strKey : lstServerRecords) {
				srvItem = uServerRecords.get(strKey);
				if (srvItem.isDeleted() && !lstLocalRecords.contains(strKey)) {
					// No record in local; if it is deleted in server too, there is no need to download and delete
					uServerRecords.remove(strKey);
					++cnt;
				}
			}

			if (0 < cnt) {
				LOG.i(getTag(),
						"RemovePreSyncedRecords: remove from serverChanges that already deleted in local : " + cnt);
			}

			bPerformed = true;
		}

		return bPerformed;
	}

	/**
	 * If a specific package is installed, a broadcast intent is sent; otherwise a notification
	 * with id 0 is shown. In every case it ends by throwing SyncException(5), which handleSync
	 * holds until local downloads and the time save are done.
	 */
	protected void notifyServerStoragefull() throws SyncException {
		NotificationManager noti = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		boolean bShowNotication = false;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			packageManager.getPackageInfo("com.sec.android.scloud.quota", PackageManager.GET_META_DATA);
			Intent serverFullintent = new Intent("com.sec.android.sCloudQuotaApp.QUOTA_FULL");
			mContext.sendBroadcast(serverFullintent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			bShowNotication = true;
		}

		if (bShowNotication) {
			Notification.Builder builder = new Notification.Builder(mContext);
			builder.setSmallIcon(R.drawable.ic_launcher)
					.setTicker(mContext.getString(R.string.server_full_notification_ticker_text))
					.setContentTitle(mContext.getString(R.string.server_full_notification_title))
					.setContentText(mContext.getString(R.string.server_full_notification_content));
			Notification notification = builder.getNotification();
			noti.notify(0, notification);
		}
		throw new SyncException(5);
	}

	/**
	 * Overridable key prefix; getLocalUpdates uses it to decide whether a row's key needs
	 * replacing.
	 */
	protected String getBaseKeyHeader() {
		return SYNC_BASE_KEY;
	}

	/**
	 * Columns read by isChangeForSync and removePreSyncedRecords; removePreSyncedRecords reads all
	 * four by name.
	 */
	protected String[] getProjection() {
		return new String[] { getIdColumnName(), getKeyColumnName(), getTimeStampColumnName(), getDeletedColumnName() };
	}

	/**
	 * Supplies parse, insert, delete and getBatchSize; called lazily wherever mBuilder is still
	 * null.
	 */
	protected abstract AbstractBuilder getBuilder();

	protected abstract Uri getContentUri();

	protected abstract String getTag();

	protected abstract String getSyncAdapterName();

	/**
	 * Name of the query parameter that marks provider calls as coming from the sync adapter.
	 */
	protected abstract String getCallerSyncAdapter();

	protected abstract String getCid();

	protected abstract String getTimeStampColumnName();

	protected abstract String getKeyColumnName();

	protected abstract String getIdColumnName();

	protected abstract String getDirtyColumnName();

	protected abstract String getDeletedColumnName();

	/**
	 * Prefix for the ctid built in performSync before auth is requested.
	 */
	protected abstract String getCtidKey();

	/**
	 * Query parameter names under which the account name and type are appended to provider URIs.
	 */
	protected abstract String getAccountName();

	protected abstract String getAccountType();
}
