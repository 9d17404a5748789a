/*
 * Operations of a key-value store client: key listing and update listing paged by count, batch
 * get, set and delete, cancellation, and a server clock read. Every result arrives in a
 * KvsResponse.
 */
package com.sec.android.sCloudSync.ors;

import com.sec.android.sCloudSync.support.SyncException;
import com.sec.android.sCloudSync.kvs.KvsResponse;
import com.sec.android.sCloudSync.kvs.PlainValueRecordItem;
import com.sec.android.sCloudSync.kvs.RecordItem;

import java.util.List;

public interface KvsApi extends RequestHeaderProvider {
	
	KvsResponse getKeys(String startKey, int maxCount) throws SyncException;
	KvsResponse getUpdates(String startTimestamp, String lastKey, int maxCount) throws SyncException;
	KvsResponse getItems(List<String> keys) throws SyncException;
	KvsResponse setItems(List<PlainValueRecordItem> items) throws SyncException;
	KvsResponse deleteItems(List<RecordItem> items) throws SyncException;
	void cancel();
	long getServerTime();
}
