/*
 * Plain holder for one meta table row, read and written by MetaDataHelper.
 */
package com.samsung.android.app.pinboard.clipmeta;

public class ClipMeta {
	public int rowId;
	public int clipId;
	public String metaKey;
	public String metaValue;
	public byte[] extraData;
}
