/*
 * Holds the constants the sync code shares (account and sync extras keys, sync column names,
 * provider authority, a file size limit) and three static helpers around sync. syncSetting opens
 * the system sync settings for an existing com.osp.app.signin account, or starts the add-account
 * flow when there is none. removeAllSyncItems removes every synced clip, its meta rows and any
 * synced category left empty, and adds a default category when no clip remains. It then deletes
 * the collected image and memo files on a background thread. setSamsungAccount turns the
 * SyncService component on or off.
 */
package com.samsung.android.app.pinboard.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.Log;

import java.util.HashSet;

/**
 * All members are static and there is no instance state, so each helper depends only on the
 * Context or activity passed in.
 */
public class PinboardSync {
	public static final String TAG = "PinBoard";

    public static final String APPID = "YOUR_APP_ID";
    public static final String CTID = "PA";
    public static final String CID = "YOUR_CID";
	public static final String APPKEY = "YOUR_APP_KEY";

	public static final String PUSH_APPID = "YOUR_PUSH_APP_ID";

    public static final String SYNC_NAME = "SCRAPBOOK01";

	// Content Provider
	public static final String ACCOUNT_NAME = "ACCOUNT_NAME";
	public static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";
    /**
     * Assigned in the static block from SMARTCLIP_URI, so it holds the same authority string as
     * AUTHORITY.
     */
    public static final String ACCOUNT_AUTHORITY;
    public static final String SYNC_EXTRAS_TRIGGER = "trigger";
    
    public static final String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";

	// Sync column keys
	public static final String DB_COLUMN_SYNC_ID = "_id";
	/**
	 * removeAllSyncItems writes "syncKey" and "_id" as literals, so renaming these constants does
	 * not change its queries.
	 */
	public static final String DB_COLUMN_SYNC_TIMESTEMP = "syncTime";
	public static final String DB_COLUMN_SYNC_DELETED = "deleted";
	public static final String DB_COLUMN_SYNC_DIRTY = "dirty";
	public static final String DB_COLUMN_SYNC_KEY = "syncKey";

    public static final Uri SMARTCLIP_URI = Uri.parse("content://com.samsung.android.SmartClip");
	public static final String SYNC_META_DATA = "SyncMetaData";
	
	public static final String AUTHORITY = "com.samsung.android.SmartClip";
	
	public static final String KEYTYPE_CATEGORY = "CATEGORY";
	public static final String KEYTYPE_CONTENT = "CONTENT";
	public static final String KEYTYPE_META = "META";

	public static final String SYNC_TRRIGER_SYNC_PUSH = "sync_push";

    public static final boolean STAGING = false;
    
    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes; the product is computed in int, which it fits, and is
     * then widened to long.
     */
    public static final long MAX_FILE_SIZE = 15 * 1024 * 1024;

    static {
		// Runs after the field initialisers above it in textual order, so SMARTCLIP_URI is already
		// parsed here; moving this block above that field would dereference null.
		ACCOUNT_AUTHORITY = SMARTCLIP_URI.getAuthority();
	}

	/**
	 * Picks the first com.osp.app.signin account and opens its sync settings. With no such account
	 * it starts the add-account activity for a result with request code 100, and the result
	 * arrives in the calling activity's onActivityResult.
	 */
	public static void syncSetting(FragmentActivity activity) {
		try {
			Account[] accounts = AccountManager.get(activity).getAccountsByType("com.osp.app.signin");
			if (accounts != null && accounts.length > 0) {
				Intent intent = new Intent("android.settings.ACCOUNT_SYNC_SETTINGS");
				// With FLAG_ACTIVITY_CLEAR_TOP, if the settings activity is already in the task,
				// the activities above it are closed rather than a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("account", accounts[0]);
				activity.startActivity(intent);
				return;
			}

			String SAMSUNG_ACCOUNT_INTENT_ACTION_SIGN_IN = "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";
			int REQ_CODE_SAMSUNG_ACCOUNT_SIGN_IN = 100;

			Intent intent = new Intent(SAMSUNG_ACCOUNT_INTENT_ACTION_SIGN_IN);
			intent.putExtra("client_id", APPID);
			intent.putExtra("client_secret", APPKEY);
			intent.putExtra("mypackage", activity.getPackageName());
			intent.putExtra("OSP_VER", "OSP_02");
			intent.putExtra("MODE", "ADD_ACCOUNT");
			activity.startActivityForResult(intent, REQ_CODE_SAMSUNG_ACCOUNT_SIGN_IN);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "unable to find an activity for sync settings");
		}
	}

	/**
	 * All provider work runs on the calling thread, in an order that matters. Clip ids and paths
	 * are read before the clip rows go, since afterwards the syncKey filter matches nothing. Meta
	 * rows are then read per collected id. Categories are judged empty only after the clips are
	 * gone, and the default category is added only when no clip at all is left. File removal alone
	 * runs on another thread, so the method returns before the files are deleted.
	 */
	public static final void removeAllSyncItems(final Context context) {
		Log.d(TAG, "remove all sync items");
		
		// Sets drop duplicates, so a file referenced by several clips is removed once.
		final HashSet<String> deleteFiles = new HashSet<String>();
		final HashSet<Long> deleteClips = new HashSet<Long>();
		Cursor cursor = null;
		try {
			// find clipdata
			String[] projection = {"_id", "crop_image_path"};
			// Only rows carrying a sync key are touched; clips whose syncKey is null keep their
			// rows and files.
			String where = "syncKey IS NOT NULL";
			cursor = context.getContentResolver().query(PinboardContentBuilder.CONTENT_URI, projection, where, null, null);
			while (cursor.moveToNext()) {
				Log.i(TAG, "candidate: " + cursor.getInt(cursor.getColumnIndex("_id")) + ", " + cursor.getString(cursor.getColumnIndex("crop_image_path")));
				Long id = cursor.getLong(cursor.getColumnIndex("_id"));
				deleteClips.add(id);
				String imagePath = cursor.getString(cursor.getColumnIndex("crop_image_path"));
				// A clip without a cropped image contributes only its id.
				if (imagePath != null) {
					deleteFiles.add(imagePath);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// delete sync clip
		Log.d(TAG, "delete clipdata");
		// From here on, deleteClips is the only record of which clips were removed; the loop below
		// uses it to reach their meta rows.
		context.getContentResolver().delete(PinboardContentBuilder.CONTENT_URI, "syncKey IS NOT NULL", null);
		
		for (Long clipDataId : deleteClips) {
			try {
				// find meta
				String[] projection = {"_id", "meta_key", "meta_value"};
				String where = "clipdata_id = " + clipDataId;
				cursor = context.getContentResolver().query(PinboardContentBuilder.META_URI, projection, where, null, null);
				while (cursor != null && cursor.moveToNext()) {
					String key = cursor.getString(cursor.getColumnIndex("meta_key"));
					String value = cursor.getString(cursor.getColumnIndex("meta_value"));
					if (key != null) {
						// Only these two meta keys name files to remove; other meta values are not
						// collected, though their rows are deleted below with the rest.
						if (key.equals("file_path_drawing_memo") || key.equals("file_path_spd")) {
							deleteFiles.add(value);
						}
					}
				}
				
				// delete meta data
				Log.d(TAG, "delete meta");
				// Paths are collected before the clip's meta rows are deleted; the finally block
				// closes each per-clip cursor before the next iteration reassigns it.
				context.getContentResolver().delete(PinboardContentBuilder.META_URI, "clipdata_id = '" + clipDataId + "'", null);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		HashSet<Long> categoryIds = new HashSet<Long>();
		try {
			String[] projection = new String[]{"_id"};
			// Only categories with a sync key are candidates; categories without one are never
			// removed here.
			String where = "syncKey IS NOT NULL";
			
			cursor = context.getContentResolver().query(PinboardCategoryBuilder.CATEGORI_URI, projection, where, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					categoryIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// delete empty category
		for (Long categoryId : categoryIds) {
			try {
				String[] projection = new String[]{"_id"};
				String where = "category_id = " + categoryId;
				cursor = context.getContentResolver().query(PinboardContentBuilder.CONTENT_URI, projection, where, null, null);
				// A category is removed only when no clip refers to it. For example, a synced
				// category still holding one unsynced local clip is kept, and so is any category
				// whose query returns a null cursor.
				if (cursor != null && cursor.getCount() == 0) {
					Log.d(TAG, "delete category: " + categoryId + ", count=" + cursor.getCount());
					context.getContentResolver().delete(PinboardCategoryBuilder.CATEGORI_URI, "_id = " + categoryId, null);
				} else {
					Log.d(TAG, "delete category: " + categoryId + ", discard!!");
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		// create the default category when no clip remains
		try {
			String[] projection = new String[]{"_id"};
			String where = null;
			cursor = context.getContentResolver().query(PinboardContentBuilder.CONTENT_URI, projection , where, null, null);
			// Runs on a null cursor or when no clip of any kind is left. It inserts category _id 1
			// with priority 0 and template_type 0, the value
			// AnalogueFourxGridTemplate.getTemplateType returns.
			if (cursor == null || cursor.getCount() == 0) {
				Log.d(TAG, "create default category");
				ContentValues cv = new ContentValues();
				cv.put("_id", "1");
				cv.put("name", "My scraps");
				cv.put("priority", 0);
				cv.put("template_type", 0);
				context.getContentResolver().insert(PinboardCategoryBuilder.CATEGORI_URI, cv);		
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// remove all files asynchronously
		Log.d(TAG, "delete files");
		// A new, unjoined thread does the disk work so the caller is not blocked. deleteFiles is
		// not changed after this point, so the thread iterates it alone.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (String file : deleteFiles) {
					try {
						FileUtils.removeFile(file);
					} catch (Exception e) {
						// A failed removal is logged and the loop continues, so one bad path does
						// not stop the rest.
						Log.e(TAG, "fail to delete: " + file);
					}		
				}
			}
		}).start();
	}
	
	/**
	 * The enabled state of SyncService decides whether the system can start it; DONT_KILL_APP
	 * keeps the app process alive while the setting changes.
	 */
	public static final void setSamsungAccount(Context context, boolean enable) {
		PackageManager pm = context.getPackageManager();
		if (enable) {
			pm.setComponentEnabledSetting(new ComponentName(context, SyncService.class),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} else {
			pm.setComponentEnabledSetting(new ComponentName(context, SyncService.class),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
		Log.d(TAG, "setSamsungAccount: " + enable);
	}
}
