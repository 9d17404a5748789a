/*
 * Groups a clip's meta items by key, one list per key, as filled by MetaDataHelper.loadFlags. All
 * seventeen known keys get an empty list up front, so getEntries on a known key with no rows
 * returns an empty list rather than null.
 */
package com.samsung.android.app.pinboard.clipmeta;

import java.util.ArrayList;
import java.util.Hashtable;

public class MetaEntryMap {
	
	private Hashtable<String, ArrayList<ClipDataItem>> entriesByKey;
	
	public MetaEntryMap() {
		entriesByKey = new Hashtable<String, ArrayList<ClipDataItem>>();		
		entriesByKey.put("sub_type", new ArrayList<ClipDataItem>());		
		entriesByKey.put("title", new ArrayList<ClipDataItem>());
		entriesByKey.put("plain_text", new ArrayList<ClipDataItem>());
		entriesByKey.put("url", new ArrayList<ClipDataItem>());
		entriesByKey.put("app_launch_info", new ArrayList<ClipDataItem>());
		entriesByKey.put("file_path_image", new ArrayList<ClipDataItem>());
		entriesByKey.put("file_path_audio", new ArrayList<ClipDataItem>());
		entriesByKey.put("file_path_video", new ArrayList<ClipDataItem>());
		entriesByKey.put("file_path_mhtml", new ArrayList<ClipDataItem>());
		entriesByKey.put("location", new ArrayList<ClipDataItem>());
		entriesByKey.put("file_path_drawing_memo", new ArrayList<ClipDataItem>());
		entriesByKey.put("dm_hand_write_text", new ArrayList<ClipDataItem>());
		entriesByKey.put("fa_hand_write_text", new ArrayList<ClipDataItem>());
		entriesByKey.put("file_path_spd", new ArrayList<ClipDataItem>());
		entriesByKey.put("user_memo", new ArrayList<ClipDataItem>());
		entriesByKey.put("app_deep_link", new ArrayList<ClipDataItem>());
		entriesByKey.put("annotation", new ArrayList<ClipDataItem>());
	}
	
	/**
	 * The key must be one of the preset ones; for any other key get returns null and add throws
	 * NullPointerException.
	 */
	public void addEntry(String key, ClipDataItem entry) {		
		ArrayList<ClipDataItem> valueList = entriesByKey.get(key);
		valueList.add(entry);		
	}
	
	/**
	 * Null for a key outside the preset list.
	 */
	public ArrayList<ClipDataItem> getEntries(String key) {		
		return entriesByKey.get(key);
	}
}
