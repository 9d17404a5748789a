/*
 * Synchronous relay command for a push message. processCommand asks RelayService to acknowledge
 * the message when requested, parses its appData as ampersand-separated key=value pairs, and turns
 * known keys into broadcasts or a sync request. The task is a lazily built singleton holding a
 * fixed map from content id to sync authority.
 */
package com.sec.android.sCloudRelayData.tasks;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.sCloudRelayData.RelayService;
import com.sec.android.sCloudRelayData.relay.CommandInfo;
import com.sec.android.sCloudRelayData.relay.RelayCommandHandler;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudSync.support.DataSyncLog;

import java.util.HashMap;

/**
 * Handles a push message: acknowledges it when asked, sends the commerce, backup and quota
 * broadcasts its data names, and requests a sync of the authority mapped to its content id.
 */
public class PushMessageTask implements RelayCommandHandler {
	private static final String TAG = "PushMessageTask";

	private static PushMessageTask INSTANCE = null;
	private final HashMap<String, String> authorityMap = new HashMap<>();

	private PushMessageTask() {
		authorityMap.put("gr3k9outd1", "com.samsung.android.SmartClip");
	}

	public static synchronized PushMessageTask getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new PushMessageTask();
		}
		return INSTANCE;
	}

	@Override
	public RelayResult processCommand(Context context, Intent intent) {
		RelayResult result = new RelayResult();
		String data = intent.getStringExtra("appData");
		DataSyncLog.debug(TAG, "Received APP Data = " + data);

		// when needed, reply ACK to SPP
		if (intent.getBooleanExtra("ack", false)) {
			// The ack goes out before the data is checked, so it is sent even when appData is
			// missing; in that case a failed result is returned.
			Intent ack = new Intent(intent);
			ack.setClass(context, RelayService.class);
			ack.setAction("NOTIFY_ACK_SPP");
			context.startService(ack);
		}
		if (data == null) {
			return result;
		}

		HashMap<String, String> dataMap = new HashMap<>();
		// A pair without '=' maps to an empty value, a later duplicate key overwrites an earlier
		// one, and for a=b=c only b is kept. Example: cid=BNRCLEAR&commerce=7 yields {cid:
		// BNRCLEAR, commerce: 7}, which sends the commerce broadcast with CODE 7 and the
		// backup-deleted broadcast.
		for (String pair : data.split("&")) {
			String[] split = pair.split("=");
			dataMap.put(split[0], split.length > 1 ? split[1] : "");
		}

		String cid = dataMap.get("cid");
		if (dataMap.containsKey("commerce")) {
			Intent commerce = new Intent("com.sec.android.scloud.commerce");
			commerce.putExtra("CODE", dataMap.get("commerce"));
			if (dataMap.containsKey("extra")) {
				commerce.putExtra("EXTRA", dataMap.get("extra"));
			}
			context.sendBroadcast(commerce);
		}

		if (cid != null) {
			if ("BNRCLEAR".equals(cid)) {
				context.sendBroadcast(new Intent("com.sec.android.sCloudBackup.BACKUP_DELETED"));
			}
			if ("100MWARN".equals(cid)) {
				context.sendBroadcast(new Intent("com.sec.android.sCloudQuota.QUOTA_WARNING"));
			}
			String authority = authorityMap.get(cid);
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.osp.app.signin");
			// A sync needs at least one account of that type and a mapped cid, and only the first
			// account is synced. BNRCLEAR and 100MWARN have no mapped authority, so they also log
			// the unknown line.
			if (accounts.length >= 1 && authority != null) {
				Bundle bundle = new Bundle();
				bundle.putString("trigger", "sync_push");
				DataSyncLog.info(TAG, "Request Sync to : " + authority);
				ContentResolver.requestSync(accounts[0], authority, bundle);
			} else {
				DataSyncLog.info(TAG, "CID REQUESTED UNKNOWN: " + cid);
			}
		}
		// Any non-null appData gives success, whatever its keys.
		result.setSuccess(true);
		return result;
	}

	@Override
	public boolean execute(int action, CommandInfo commandInfo, Context context, Intent intent) {
		return false;
	}

	@Override
	public String getTaskName() {
		return TAG;
	}

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public void onIntent(Context context, Intent intent) {
	}
}
