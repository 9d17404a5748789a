/*
 * Manages tags through two provider tables: tagUri holds each tag's text under an _id, and
 * clipTagUri links clipdata_id to tag_id and is also read for tag_value. Adding goes through
 * getOrCreateTagId, which inserts the tag row on first use, then inserts a link row; removing uses
 * getTagId and never creates tags. Batch methods gather operations into one applyBatch call and
 * rethrow its failures as IllegalStateException.
 */
package com.samsung.android.app.pinboard.clipmeta;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.android.app.pinboard.SmartClipUris;

import java.util.ArrayList;

public class TagHelper implements SmartClipUris {

	/**
	 * Every tag text, newest _id first; an empty list when none exist.
	 */
	public static ArrayList<String> getAllTags(Context context) {
		ArrayList<String> allTags = new ArrayList<String>();
		Cursor c = context.getContentResolver().query(tagUri, null, null, null, "_id DESC");
		if(c != null && c.getCount() > 0){
			while(c.moveToNext()){
				allTags.add(c.getString(c.getColumnIndex("tag_value")));
			}
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		return allTags;
	}

	/**
	 * The caller gets the open cursor, possibly null, and must close it.
	 */
	public static Cursor queryTagRows(Context context) {
		String[] projection = new String[] {
				"clipdata_id",
				"tag_value"
		};
		return context.getContentResolver().query(clipTagUri, projection, null, null, null);
	}

	/**
	 * Tags linked to any listed clip, without duplicates, in the order first met by ascending _id.
	 * Ids [3, 7] give the selection clipdata_id IN (3, 7).
	 */
	public static ArrayList<String> getTagsForClips(Context context,
			ArrayList<Long> ids) {
		ArrayList<String> tags = new ArrayList<String>();
		StringBuilder buf = new StringBuilder();
		buf.append("clipdata_id").append(" IN (");
		boolean first = true;
		for(long id : ids){
			if(!first){ buf.append(", "); }
			buf.append(id);
			first = false;
		}
		buf.append(")");
		String[] projection = new String[] {
				"tag_id",
				"tag_value"
		};
		Cursor cr = context.getContentResolver().query(clipTagUri, projection, buf.toString(), null, "_id ASC");
		if (cr!=null && cr.getCount() > 0){
			while(cr.moveToNext()){
				String tag = cr.getString(cr.getColumnIndex("tag_value"));
				if(!tags.contains(tag)){
					tags.add(tag);
				}
			}
		}
		if (cr != null && !cr.isClosed()) {
			cr.close();
		}
		return tags;
	}
	
	/**
	 * Removes only the clip's links; the tag rows in tagUri stay.
	 */
	public static void deleteTagsOfClip(Context context, int id) {
		context.getContentResolver().delete(clipTagUri, "clipdata_id=" + id, null);
	}

	public static void removeTagFromClips(Context context, String tag, ArrayList<Long> clipIds) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for(long id : clipIds){
			// An unknown tag yields -1, so the delete operation is built for tag_id -1.
			int tagId = getTagId(context, tag);
			ops.add(buildRemoveTagOp((int)id, tagId));
		}
		if(ops.size() > 0){
			try {
				context.getContentResolver().applyBatch(clipTagUri.getAuthority(), ops);
			} catch (RemoteException e) {
				throw new IllegalStateException(e);
			} catch (OperationApplicationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Links every tag of fromId to toId through addTag, one immediate insert per tag rather than a
	 * batch.
	 */
	public static void copyTags(Context context, long fromId, long toId) {
		Cursor cr = context.getContentResolver().query(
				clipTagUri,
				null,
				"clipdata_id='" + fromId + "'",
				null, null);
		if (cr != null && cr.getCount() > 0) {
			cr.moveToPosition(-1);
			while (cr.moveToNext()) {
				String tag = cr.getString(cr.getColumnIndex("tag_value"));
				addTag(context, tag, toId);
			}
		}
		if (cr != null) {
			cr.close();
		}
	}

	/**
	 * Inserts the link at once, creating the tag row first when its text is new.
	 */
	public static void addTag(Context context, String tag, long clipId) {
		int tagId = getOrCreateTagId(context, tag);
		ContentValues values = new ContentValues();
		values.put("clipdata_id", clipId);
		values.put("tag_id", tagId);
		context.getContentResolver().insert(TagHelper.clipTagUri, values);
	}
	
	public static void addTagToClips(Context context, String tag, ArrayList<Long> clipIds) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for(long id : clipIds){
			// getOrCreateTagId runs here, so a new tag row is inserted while the operations are
			// built, before and outside the batch.
			ops.add(buildAddTagOp(context, id, tag));
		}
		if(ops.size() > 0){
			try {
				context.getContentResolver().applyBatch(clipTagUri.getAuthority(), ops);
			} catch (RemoteException e) {
				throw new IllegalStateException(e);
			} catch (OperationApplicationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Returns the existing tag's _id, or inserts the tag and parses the id from the last segment
	 * of the returned uri, so a uri ending in /15 gives 15; -1 when the insert returns null.
	 */
	public static int getOrCreateTagId(Context context, String tag) {
		// Check if exists
		String[] projection = new String[] { "_id" };
		String where = "tag_value" + "= ?";
		String[] whereArgs = new String[] { tag };
		Cursor c = context.getContentResolver().query(tagUri, projection, where, whereArgs, null);
		try {
			if (c == null || c.getCount() <= 0) { // create if not exist 
				ContentValues values = new ContentValues();
				values.put("tag_value", tag);
				Uri newTag = context.getContentResolver().insert(tagUri, values);
				if(newTag != null){
					return Integer.parseInt(newTag.getLastPathSegment());
				}
				else{
					return -1;
				}
			}

			else { // point to existed tag
				c.moveToFirst();
				return c.getInt(c.getColumnIndex("_id"));
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}
	
	/**
	 * Lookup only: -1 when the text is unknown, and nothing is inserted.
	 */
	public static int getTagId(Context context, String tag) {
		// Check if exists
		String[] projection = new String[] { "_id" };
		String where = "tag_value" + "= ?";
		String[] whereArgs = new String[] { tag };
		Cursor c = context.getContentResolver().query(tagUri, projection, where, whereArgs, null);

		try {
			if (c == null || c.getCount() <= 0) { // not found
				return -1;
			}
			else { // point to existed tag
				c.moveToFirst();
				return c.getInt(c.getColumnIndex("_id"));
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}
	
	/**
	 * Deletes the link between this clip and this tag by a selection on both ids.
	 */
	public static ContentProviderOperation buildRemoveTagOp(int clipId, int tagId){
		return ContentProviderOperation.newDelete(clipTagUri)
				.withSelection(
						"clipdata_id=" + clipId + " AND tag_id=" + tagId,
						null
						)
				.build();
	}
	
	/**
	 * May insert the tag row while building; the link row itself waits for applyBatch.
	 */
	public static ContentProviderOperation buildAddTagOp(Context context, long clipId, String tag){
		int tagId = getOrCreateTagId(context, tag);

		return ContentProviderOperation.newInsert(clipTagUri)
				.withValue("clipdata_id", clipId)
				.withValue("tag_id", tagId)
				.build();
	}
}
