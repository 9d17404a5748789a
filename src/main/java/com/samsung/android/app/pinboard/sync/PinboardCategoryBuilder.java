/*
 * Converts SmartClip category rows to and from the JSON values that sCloud sync stores, and
 * applies server changes to the local category table. parse turns a cursor row into JSON limited
 * to CATEGORY_COLUMNS. update and insert turn JSON back into ContentValues, stamp the sync key and
 * time, clear dirty, and write through CATEGORI_URI. delete removes a category's clips before
 * handing on to the base delete.
 */
package com.samsung.android.app.pinboard.sync;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.util.Log;
import com.sec.android.sCloudSync.Builders.AbstractBuilder;
import com.sec.android.sCloudSync.Records.JSONParser;
import com.sec.android.sCloudSync.Tools.UriTool;

import java.util.HashSet;

import org.json.JSONException;

public class PinboardCategoryBuilder extends AbstractBuilder {
	private static final String TAG = "PinBoard";
	/**
	 * Every query, insert and update in this class goes through this URI, which has the
	 * caller-is-syncadapter flag attached.
	 */
	public static Uri CATEGORI_URI = UriTool.addCallerIsSyncAdapterParameter(
			Uri.withAppendedPath(PinboardSync.SMARTCLIP_URI,
					"category"),
			"caller_is_syncadapter");
					
	static final String[] CATEGORY_COLUMNS = { "name",
			"priority", "template_type",
			"category_type" };
	
	public PinboardCategoryBuilder(ContentProviderClient provider,
			Account account, Context context) {
		super(provider, account, context);
		// mCategoryParser is declared below, but field initializers run before the constructor
		// body, so it already exists here.
		mCategoryParser.setColumsList(CATEGORY_COLUMNS);
	}

	JSONParser mCategoryParser = new JSONParser();

	@Override
	public boolean doApplyBatch() {
		return false;
	}

	@Override
	public String parse(Cursor cr, long id, String key) {
		// Stays null if the row cannot be converted to JSON.
		String ret = null;
		Log.d(TAG, "builder parse: " + key + "[" + id + "]");
		try {
			Log.d(TAG, mCategoryParser.toJSON(cr).toString());
			ret = mCategoryParser.toJSON(cr).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public boolean update(String JSONstring, long timeStamp, long id,
			String Key) {
		Log.d(TAG, "builder update: " + Key + "[" + id + "] " + timeStamp
				+ " " + JSONstring);
		ContentValues cv = null;
		try {
			// Both dirty and deleted are reset to 0, so an update also revives a row that was
			// marked deleted.
			cv = mCategoryParser.fromJSONString(JSONstring);
			cv.put("syncKey", Key);
			cv.put("syncTime", timeStamp);
			cv.put("dirty", 0);
			cv.put("deleted", 0);
		} catch (JSONException e) {
			Log.e(TAG, "updateLocals fail to update: " + Key);
			e.printStackTrace();
			return false;
		}
		// Rows are matched by syncKey, and the method returns true only if at least one row
		// changed, so a key with no local row returns false.
		int ret = mContext.getContentResolver().update(CATEGORI_URI, cv,
				"syncKey = ?",
				new String[] { String.valueOf(Key) });

		if (ret > 0)
			return true;

		Log.e(TAG, "updateLocals fail to update: " + Key);
		return false;
	}

	@Override
	public boolean insert(String JSONString, String Key, long timeStamp) {
		Log.d(TAG, "builder insert: " + Key + " " + timeStamp + " "
				+ JSONString);
		ContentValues cv;
		try {
			cv = mCategoryParser.fromJSONString(JSONString);
			cv.put("syncKey", Key);
			cv.put("syncTime", timeStamp);
			cv.put("dirty", 0);
			// A category with the same name already present locally is reused instead of inserted again
			if(cv.containsKey("name")){
				String name = cv.getAsString("name");
				String where = "name = ?";
				Cursor cursor = mContext.getContentResolver().query(CATEGORI_URI, new String[]{"_id"}, where, new String[]{String.valueOf(name)}, null);
				// On a name match, the first row found is overwritten with the server values,
				// deleted is reset to 0 and its syncKey becomes the server key; no new row is
				// inserted.
				if(cursor != null && cursor.getCount()>0){
					cursor.moveToFirst();
					int localCategoryID =  cursor.getInt(cursor.getColumnIndex("_id"));
					cv.put("deleted", 0);
					String update_where = "_id = '"+localCategoryID+"'";
					int result = mContext.getContentResolver().update(CATEGORI_URI, cv, update_where, null);
					Log.d(TAG, "builder update: "+localCategoryID);
					if(cursor != null) cursor.close();
					return (result > 0) ? true : false;
				}else{
					if(cursor != null) cursor.close();
				}
			}
			
		// The default category always keeps local id 1
		if(Key != null && Key.contains("DEFAULT")){
			cv.put("_id", 1);
		}
		// Unlike the reuse branch, a new row is inserted without a deleted value.
		Uri ret = mContext.getContentResolver().insert(CATEGORI_URI, cv);
			if (ret != null) {
				Log.d(TAG, "builder insert: " + ret);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on a JSONException or when the insert returns null.
		Log.e(TAG, "builder insert: fail");
		return false;
	}

	@Override
	public void delete(Uri uri, long id, String selection, String keyValue)
			throws RemoteException {

		// Collects the _id of every row that the uri and selection match; the HashSet drops
		// repeats.
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { "_id" },
				selection, null, null);
		HashSet<String> deleteClips = new HashSet<String>();
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int category_id = cursor
							.getInt(cursor
									.getColumnIndex("_id"));
					deleteClips.add(String.valueOf(category_id));
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();

		}
		// Clips whose category_id matches are removed through ContentManager before the base
		// delete runs, so they are removed first.
		if (deleteClips != null && deleteClips.size() > 0) {
			ContentManager.delete(mContext, "category_id"
					+ "=?",
					deleteClips.toArray(new String[deleteClips.size()]));
		}

		super.delete(uri, id, selection, keyValue);
	}
}
