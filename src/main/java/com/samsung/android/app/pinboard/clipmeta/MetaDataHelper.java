/*
 * Reads and writes clips' meta rows through the content provider at metaUri, including favorite
 * marks kept as a "favorite" meta row. An instance is bound to one clip: loadFlags queries that
 * clip's rows, ORs each known key's bit from the shared static flagsByKey table into a bitmask,
 * and fills the MetaEntryMap that getMetaMap returns, so getMetaMap gives null until loadFlags has
 * run. The static methods take any clip id, build their selections by string concatenation, and
 * several of them group changes into one applyBatch call. Keys accepted by isOwnFileKey name files
 * that copyMetaData copies with a clip and deleteWhere removes with it.
 */
package com.samsung.android.app.pinboard.clipmeta;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;

import com.samsung.android.app.pinboard.SmartClipUris;
import java.util.Arrays;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class MetaDataHelper implements SmartClipUris {
	private int clipId;
	private Context context;
	private MetaEntryMap metaMap = null;
	/**
	 * Shared by every instance and filled once, by the first constructor that finds it empty;
	 * several keys share one bit, so the bit alone does not say which key was present.
	 */
	public static Hashtable<String, Integer> flagsByKey = new Hashtable<String, Integer>();
    /**
     * Distinct bits found by the last loadFlags call, not counting the URL bit.
     */
    private int flagCount = 0;
	/**
	 * Written by hideListener when its view is clicked.
	 */
	int hiddenFlags = 0;

	public MetaDataHelper(Context context, int clipId) {
		this.context = context;
		this.clipId = clipId;
		// Only the first helper fills the table; later constructors find it non-empty and skip
		// this.
		if (flagsByKey != null && flagsByKey.size()==0) {
			populateFlags();
		}
	}
	

    // maps each meta key to its content flag bit
    public static void populateFlags() {
        // Bits are reused: the three media paths share 256, drawing memo, spd and dm handwriting
        // share 512, user memo and annotation share 4096, deep link and launch info share 16384.
        flagsByKey.put("sub_type", 8192);
        flagsByKey.put("title", 2);
        flagsByKey.put("plain_text", 4);
        flagsByKey.put("url", 8);
        flagsByKey.put("file_path_image", 256);
        flagsByKey.put("file_path_video", 256);
        flagsByKey.put("file_path_audio", 256);
        flagsByKey.put("location", 1024);
        flagsByKey.put("file_path_drawing_memo", 512);
        flagsByKey.put("file_path_spd", 512);
        flagsByKey.put("dm_hand_write_text", 512);
        flagsByKey.put("fa_hand_write_text", 2048);
        flagsByKey.put("user_memo", 4096);
        flagsByKey.put("app_deep_link", 16384);
        flagsByKey.put("app_launch_info", 16384);
        flagsByKey.put("annotation", 4096);
    }
	/**
	 * Rebuilds metaMap and flagCount for this clip and returns the OR of the bits of every known
	 * key it has. Example: rows for title, url and plain_text give 2|8|4 = 14 with three distinct
	 * bits, and the URL adjustment below leaves flagCount at 2.
	 */
	public int loadFlags() {	
		String selectionClause = "clipdata_id = " + clipId;
		int flags = 0;
		flagCount = 0;
		metaMap = new MetaEntryMap();
		// Rows come back sorted by meta_key, which sets the order in which entries reach metaMap.
		Cursor cr = context.getContentResolver().query(metaUri, null,
				selectionClause, null, "meta_key ASC");
		if (cr != null && cr.getCount() > 0) {			
			while (cr.moveToNext()) {
				int id = cr.getInt(cr.getColumnIndex("_id"));
				String metaKey = cr.getString(cr.getColumnIndex("meta_key"));
				String metaValue = cr.getString(cr.getColumnIndex("meta_value"));
				byte[] extraData = cr.getBlob(cr.getColumnIndex("meta_extra_data"));
				ClipDataItem clipData = null;
				// A non-empty blob selects the three-argument ClipDataItem; otherwise the text
				// value alone is kept, and a row with neither is logged and dropped before any bit
				// is set.
				if (extraData != null && extraData.length > 0) {                    	
					clipData = new ClipDataItem(id, metaValue, extraData);
                   
				} else if (metaValue != null) { 						
					clipData = new ClipDataItem(id, metaValue);
				} else { 						
					SemLogger.debug("Pinboard", "invalid meta value: "	+ metaKey);
					continue;
				}
                
                
				// Keys missing from flagsByKey add no bit and no entry; file_path_mhtml, for one,
				// has a list in MetaEntryMap but is never filled here.
				if (flagsByKey.containsKey(metaKey)) {
					int flag = flagsByKey.get(metaKey);
					// A bit already set is not counted again, so two image rows, or an image row
					// and a video row sharing 256, raise flagCount only once.
					if((flags&flag)!= flag ) {
						flags = flags | flag;
						flagCount++;
					}					
					 
					metaMap.addEntry(metaKey, clipData);
				}
			}
		}
		// the URL flag is not counted
		if((flags&8)==8) {
			flagCount = flagCount-1;
		}
		if(flagCount<0) {
			flagCount = 0;
		}
		if (cr != null && !cr.isClosed()) {
			cr.close();
		}
		return flags;
	}
	

    /**
     * Null until loadFlags has run; each loadFlags call replaces it with a new map.
     */
    public MetaEntryMap getMetaMap() {
        return metaMap;
    }

	/**
	 * Deletes every row of the clip with this key straight through the resolver, so unlike
	 * deleteMetaWhere it leaves any file named by the value on disk.
	 */
	public static void deleteMetaData(Context context, String metaKey, long clipId) {
	      SemLogger.debug("deleteMetaData()", "metaKey = " + metaKey + "clipId = " + clipId);
	      StringBuffer buf = new StringBuffer();
	      buf.append("clipdata_id").append("=").append(String.valueOf(clipId));
	      buf.append(" AND ");
	      buf.append("meta_key").append("=").append("\"").append(metaKey).append("\"");	      
	      context.getContentResolver().delete(metaUri, buf.toString(), null);
	     
    }

	// -------------------- Meta Table Operation
	// ---------------------------------
	public static void updateMetaValue(Context context, int clipId,
			String metaKey, String metaValue) {
		SemLogger.debug("update()", " clipId = " + clipId + " metaKey = "
				+ metaKey + " text = " + metaValue);
		StringBuffer buf = new StringBuffer();
		buf.append("clipdata_id").append("=").append(clipId)
				.append(" AND ").append("meta_key").append("=")
				.append("\"").append(metaKey).append("\"");
		ContentValues values = new ContentValues();
		values.put("meta_value", metaValue);

		// Changes every matching row; when the clip has no row with this key nothing is inserted
		// and the zero count is not checked.
		context.getContentResolver().update(metaUri, values, buf.toString(), null);
	}

	/**
	 * True when at least one row of the clip has this key.
	 */
	public static boolean hasMetaKey(Context context, long clipId, String metaKey) {
		SemLogger.debug("hasMetaKey()", "clipId = " + clipId + " metaKey"
				+ metaKey);
		StringBuffer buf = new StringBuffer();
		buf.append("clipdata_id").append("=").append(clipId)
				.append(" AND ").append("meta_key").append("=")
				.append("\"").append(metaKey).append("\"");

		Cursor cr = context.getContentResolver().query(metaUri, null,
				buf.toString(), null, null);
		if (cr != null && cr.getCount() > 0) {
			cr.close();
			return true;
		} else {
			if (cr != null) {
				cr.close();
			}
			return false;
		}
	}

	/**
	 * Duplicates a clip's meta rows under toClipId in one batch and returns the batch results, or
	 * null when nothing was queued or the batch threw. The favorite row is skipped, so the copy
	 * starts unmarked.
	 */
	public static ContentProviderResult[] copyMetaData(Context context,
			long fromClipId, long toClipId) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// copy meta data except the favorite flag
		ArrayList<ClipMeta> metaItems = queryMetaItems(context, fromClipId);
		for (ClipMeta meta : metaItems) {
			if (meta == null || "favorite".equalsIgnoreCase(meta.metaKey)) {
				continue;
			}

			// The ClipMeta came fresh from queryMetaItems, so retargeting it in place only affects
			// the insert built below.
			meta.clipId = (int)toClipId;
			// copy file
			String key = meta.metaKey;
			String value = meta.metaValue;
			// Own-file values get a copy of their file so the two clips do not share a path; a
			// missing source file leaves the path unchanged, and a failed copy drops the whole
			// row.
			if (isOwnFileKey(key) && value != null) {
				File oriFile = new File(value);
				if (oriFile != null && oriFile.exists()) {
					String copiedFilePath = FileUtils.copyFileWithUniqueName(value, value);
					if(copiedFilePath == null || new File(copiedFilePath) == null || !new File(copiedFilePath).exists()) {
						SemLogger.error("Pinboard", "fail to copy!");
						continue;
					}
					
					meta.metaValue = new File(copiedFilePath).getAbsolutePath();
					
					if(isFilePathKey(key)) {
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(Uri.fromFile(new File(copiedFilePath)));
						context.sendBroadcast(intent);
					}				
				}
			}
			
			// group_id values pass through ContentManager.getGroupName only once
			// ContentManager.isGroupNamesReady reports true; before that the value is copied as
			// is.
			if(key != null && key.equals("group_id")){
				if(ContentManager.isGroupNamesReady()){
					SemLogger.info("Pinboard", ""+toClipId+" old : "+meta.metaValue);
					meta.metaValue = ContentManager.getGroupName(meta.metaValue);
					SemLogger.info("Pinboard", ""+toClipId+" new : "+meta.metaValue);
				}
			}
			
			ops.add(buildInsertOp(meta));
		}

		if (ops.size() > 0) {
			try {
				return context.getContentResolver().applyBatch(
						metaUri.getAuthority(), ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}

		}

		return null;
	}

	/**
	 * @param context
	 * @param clipId
	 * @return list of ClipMeta
	 */
	public static ArrayList<ClipMeta> queryMetaItems(Context context, long clipId) {
		ArrayList<ClipMeta> metaArrays = new ArrayList<ClipMeta>();
		String[] projection = new String[]{
				"_id",
				"clipdata_id",
				"meta_key",
				"meta_value",
				"meta_extra_data",							
		};
		String selection = "clipdata_id = " + Long.toString(clipId);
		Cursor cr = context.getContentResolver().query(
				metaUri, projection, selection, null, null);
		// A null or empty cursor yields an empty list rather than null, so callers can loop
		// without a check.
		if (cr != null && cr.getCount() > 0) {
			// Rewinds before the loop so the first moveToNext lands on the first row.
			cr.moveToPosition(-1);
			while(cr.moveToNext()){
				ClipMeta meta = new ClipMeta();
				meta.rowId = cr.getInt(cr.getColumnIndex("_id"));
				meta.clipId = cr.getInt(cr.getColumnIndex("clipdata_id"));
				meta.metaKey = cr.getString(cr.getColumnIndex("meta_key"));
				meta.metaValue = cr.getString(cr.getColumnIndex("meta_value"));
				meta.extraData = cr.getBlob(cr.getColumnIndex("meta_extra_data"));
					
				metaArrays.add(meta);
			}
		}
		if (cr != null) {
			cr.close();
		}
		
		return metaArrays;
	}


	/**
	 * @param context
	 * @param clipId
	 * @return ClipMeta object that matches clipId and key. null if not found.
	 */
	public static ClipMeta queryMetaItem(Context context, long clipId, String key) {
		ClipMeta meta = null;
		String[] projection = new String[]{
				"_id",
				"clipdata_id",
				"meta_key",
				"meta_value",
				"meta_extra_data",			
		};
		// Only the first matching row is read; further rows with the same key are ignored.
		String selection = "clipdata_id = " + Long.toString(clipId)
				+ " AND meta_key=\"" + key + "\"";
		Cursor cr = context.getContentResolver().query(
				metaUri, projection, selection, null, null);
		if(cr != null && cr.getCount() > 0){
			if(cr.moveToNext()){
				meta = new ClipMeta();
				meta.rowId = cr.getInt(cr.getColumnIndex("_id"));
				meta.clipId = cr.getInt(cr.getColumnIndex("clipdata_id"));
				meta.metaKey = cr.getString(cr.getColumnIndex("meta_key"));
				meta.metaValue = cr.getString(cr.getColumnIndex("meta_value"));
				meta.extraData = cr.getBlob(cr.getColumnIndex("meta_extra_data"));
			}
		}
		if(cr != null){
			cr.close();
		}
		
		return meta;
	}

	/**
	 * Returns the clip id owning one meta row, or -1 when the row is absent or no cursor comes
	 * back; the finally block closes the cursor on every path.
	 */
	public static int getClipIdByMetaId(Context context, int metaId) {
		String whereClause = "_id=" + metaId;
		String[] projection = new String[] { "clipdata_id" };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(metaUri, projection,
					whereClause, null, null);
			if (cursor == null || cursor.getCount() <= 0) {
				return -1;
			}
			cursor.moveToFirst();
			return cursor.getInt(cursor.getColumnIndex("clipdata_id"));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Value of the first row with this key, or null when there is no such row or its stored value
	 * is null.
	 */
	public static String getMetaValue(Context context, long clipId, String key) {
		String value = null;
		StringBuffer buf = new StringBuffer();
		buf.append("clipdata_id").append("=").append(clipId)
				.append(" AND ").append("meta_key").append("=")
				.append("\"").append(key).append("\"");

		String[] projection = new String[] { "meta_value" };
		Cursor cr = context.getContentResolver().query(metaUri, projection,
				buf.toString(), null, null);
		if (cr != null && cr.getCount() > 0) {
			cr.moveToFirst();
			value = cr.getString(cr.getColumnIndex("meta_value"));
		}
		if (cr != null && !cr.isClosed()) {
			cr.close();
		}
		return value;
	}

	/**
	 * Inserts a row without extra data and returns the provider's uri for it.
	 */
	public static Uri insertMetaValue(Context context, int clipId,
			String metaKey, String metaValue) {
		ContentValues values = new ContentValues();
		values.put("clipdata_id", clipId);
		values.put("meta_key", metaKey);
		values.put("meta_value", metaValue);
		return context.getContentResolver().insert(metaUri, values);
	}

	/**
	 * Writes every field except rowId, which the provider assigns.
	 */
	public static Uri insertMetaItem(Context context, ClipMeta meta) {
		ContentValues values = new ContentValues();
		values.put("clipdata_id", meta.clipId);
		values.put("meta_key", meta.metaKey);
		values.put("meta_value", meta.metaValue);
		values.put("meta_extra_data", meta.extraData);
		return context.getContentResolver().insert(metaUri, values);
	}

	/**
	 * Deletes the clip's rows with this key, their own files included, and returns true only when
	 * exactly one row was removed; zero or several rows give false after being deleted.
	 */
	public static boolean hasSingleMeta(Context context, long clipId, String key) {
		StringBuffer buf = new StringBuffer();
		buf.append("clipdata_id").append("=").append(clipId)
			.append(" AND ").append("meta_key").append("=")
			.append("\"").append(key).append("\"");
		return deleteMetaWhere(context, buf.toString(), null) == 1;
	}
	
	/**
	 * Deletes files and rows through the plain metaUri.
	 */
	public static int deleteMetaWhere(Context context, String where, String[] selectionArgs) {
		return deleteWhere(context, where, selectionArgs, false);
	}
	
	/**
	 * Reads the matching rows before deleting them, so their file paths are still known. Files are
	 * removed only for file_path keys outside audio, image and video. File deletion failures are
	 * logged and do not stop the row delete.
	 */
	private static int deleteWhere(Context context, String where, String[] selectionArgs, boolean disableFileProvider) {
		String[] projection = new String[]{"meta_key", "meta_value"};

		Cursor cursor = context.getContentResolver().query(metaUri, projection, where, selectionArgs, null);
		if (cursor != null) {
			ArrayList<String> filePaths = new ArrayList<String>();
			try {
				while (cursor.moveToNext()) {
					String key = cursor.getString(cursor.getColumnIndex("meta_key"));
					if(isOwnFileKey(key))
						filePaths.add(cursor.getString(cursor.getColumnIndex("meta_value")));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// delete file
			if(filePaths != null && filePaths.size() > 0) {
				for(String filePath : filePaths) {					
					try {
						new File(filePath).delete();
					} catch (Exception e) {
						SemLogger.error("Pinboard", "Error occur while delete file. But, discard! " + e);
					}
				}
			}
			
			// Only the row delete is redirected; the file deletes above run the same for both
			// callers.
			Uri uri = metaUri;
			if(disableFileProvider) {
				uri = silentUri(uri);
			}
			
			return context.getContentResolver().delete(uri, where, selectionArgs);
		}

		return 0;
	}
	
	/**
	 * Same file and row delete as deleteMetaWhere, except the row delete is sent to silentUri.
	 */
	public static int deleteMetaWhereAndFiles(Context context, String where, String[] selectionArgs) {		
		return deleteWhere(context, where, selectionArgs, true);
	}

	/**
	 * Copies every field except rowId into an insert operation for a batch.
	 */
	public static ContentProviderOperation buildInsertOp(ClipMeta meta){
		return ContentProviderOperation.newInsert(metaUri)
				.withValue("clipdata_id", meta.clipId)
				.withValue("meta_key", meta.metaKey)
				.withValue("meta_value", meta.metaValue)
				.withValue("meta_extra_data", meta.extraData)
				.build();
	}
	
	/**
	 * Targets one row by appending its id; rowId 12 gives metaUri followed by /12.
	 */
	public static ContentProviderOperation buildDeleteOp(int rowId){
		Uri singleUri = Uri.parse(metaUri + "/" + rowId);
		return ContentProviderOperation.newDelete(singleUri).build();
	}
	
	/**
	 * True only when the clip has a favorite row with value '1'; a '0' row counts as not favorite,
	 * and a null context gives false.
	 */
	public static boolean isFavorite(Context context, long clipId) {
		if (context == null) {
			return false;
		}
		
		String whereClause = "meta_key = 'favorite' and "
				+ "meta_value = '1' and "
				+ "clipdata_id = '" + String.valueOf(clipId) + "'";
		Cursor cursor = context.getContentResolver().query(metaUri, null, whereClause, null, null);
		boolean isFavorite = false;
		if (cursor != null && cursor.getCount() > 0) {
			isFavorite = true;
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return isFavorite;
	}
	
	/**
	 * _id of the clip's favorite row whatever its value, or 0 when there is none; setFavorites
	 * treats 0 as absent.
	 */
	public static int getFavoriteId(Context context, long clipId) {
		if (context == null) {
			return 0;
		}
		
		String whereClause = "meta_key = 'favorite' and "
		+ "clipdata_id = '" + String.valueOf(clipId) + "'";
		Cursor cursor = context.getContentResolver().query(metaUri, null, whereClause, null, null);
		int favoriteId = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			favoriteId = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return favoriteId;
	}
	
	/**
	 * Marks each clip favorite ('1') or not ('0') by updating its favorite row or inserting one,
	 * so unmarking a clip with no row still creates a '0' row. Returns true only after the batch
	 * applies; an empty array or a failed batch gives false.
	 */
	public static boolean setFavorites(Context context, long[] clipIds, boolean bFavor) {
		
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		String value = "0";
		if(bFavor) {
			value = "1";
		}
		
		for (long clipId : clipIds) {
			
			// One query per clip, all run before the batch is applied.
			int favoriteId = getFavoriteId(context, clipId);			
			if (favoriteId != 0) {
				ContentProviderOperation op = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(metaUri, favoriteId))
						.withValue("clipdata_id", clipId)
						.withValue("meta_key", "favorite")
						.withValue("meta_value", value)
						.build();
				ops.add(op);
			}
			else {
				ContentProviderOperation op = ContentProviderOperation.newInsert(metaUri)
						.withValue("clipdata_id", clipId)
						.withValue("meta_key", "favorite")
						.withValue("meta_value", value)
						.build();
				ops.add(op);
			}
			
		}
		if(ops.size() > 0){
			try {
				context.getContentResolver().applyBatch(metaUri.getAuthority(), ops);
				ContextSurveyLogger.logFeature("FAVR");
				return true;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Checks ids in chunks of 500 per query and stops at the first chunk with a favorite. Example:
	 * 1200 ids are tested as 0 to 500, 500 to 1000, then 1000 to 1200.
	 */
	public static boolean hasFavoriteAny(Context context, long[] clipIds) {

		boolean hasFavorite = false;
		if (context != null && clipIds.length > 0) {
			int len = clipIds.length;
			int cnt = len;
			int batch = 500;

			int start = 0;
			int end = Math.min(cnt, batch);
			while(start < len && !hasFavorite) {
				hasFavorite = hasFavoriteInBatch(context, Arrays.copyOfRange(clipIds, start, end));
				start = end;
				end = Math.min(len, end + batch);
			}
		}
		return hasFavorite;
	}
	
	/**
	 * For ids 1 and 2 it builds "( clipdata_id = '1' or clipdata_id = '2')"; the parentheses keep
	 * the or group under both and conditions, since and binds tighter than or.
	 */
	private static boolean hasFavoriteInBatch(Context context, long[] clipIds) {
		boolean hasFavorite = false;
		if (context != null && clipIds.length > 0) {
			StringBuffer buf = new StringBuffer("( ");
			for (int i = 0; i < clipIds.length; i++) {
				buf.append("clipdata_id").append(" = '")
						.append(String.valueOf(clipIds[i])).append("'");
				if (clipIds.length != i + 1) {
					buf.append(" or ");
				} else {
					buf.append(")");
				}
			}
	
			String whereClause = "meta_key = 'favorite' and "
					+ "meta_value = '1' and "
					+ buf.toString();
			Cursor cursor = context.getContentResolver().query(metaUri, null, whereClause, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				hasFavorite = true;
			}
			
			if (cursor != null) {
				cursor.close();
			}
		}
		return hasFavorite;
	}

	/**
	 * True only for the audio, image and video path keys, the ones isOwnFileKey excludes.
	 */
	public static boolean isFilePathKey(String key) {
		return key != null 
				&& key.startsWith("file_path_")
				&& ("file_path_audio".equals(key) 
						|| "file_path_image".equals(key)
						|| "file_path_video".equals(key));
	}

	/**
	 * True for the file_path_ keys outside audio, image and video: the files a clip owns, which
	 * are copied with the clip and deleted with it.
	 */
	public static boolean isOwnFileKey(String key) {
		return key != null && key.startsWith("file_path_") && !isFilePathKey(key);
	}

    //URI for Silent DB operations
	private static Uri silentUri(Uri uri) {
		// Adds is_silently=true to the query string and leaves the path as metaUri.
		return uri.buildUpon().appendQueryParameter("is_silently","true").build();
	}

	/**
	 * Delete operation for a batch, matching rows by the given selection; unlike deleteWhere it
	 * removes no files.
	 */
	public static ContentProviderOperation buildDeleteOpWhere(String where, String[] selectionArgs) {
		return ContentProviderOperation.newDelete(metaUri)
				.withSelection(where, selectionArgs)
				.build();
	}

	/**
	 * Insert operation without extra data, the batch form of insertMetaValue.
	 */
	public static ContentProviderOperation buildInsertOpValues(int clipId, String metaKey, String metaValue) {
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(metaUri);
		builder.withValue("clipdata_id", clipId);
		builder.withValue("meta_key", metaKey);
		builder.withValue("meta_value", metaValue);
		return builder.build();
	}

    /**
     * Created along with the instance, so its clicks write this helper's hiddenFlags.
     */
    public View.OnClickListener hideListener = new HideOnClickListener(this);

}
