package com.samsung.android.app.pinboard.clipmeta;

import com.samsung.android.app.pinboard.datamanger.MetaValueItem;

/**
 * One meta row (id, value, optional blob) as MetaDataHelper loads it into a MetaEntryMap.
 */
public class ClipDataItem extends MetaValueItem {

	public ClipDataItem(int metaId, String metaValue) {
		super(metaId, metaValue);
	}

	public ClipDataItem(int metaId, String string, byte[] blob) {
		super(metaId, string, blob);
	}
}
