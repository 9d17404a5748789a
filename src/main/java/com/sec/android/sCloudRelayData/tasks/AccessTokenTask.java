/*
 * Asynchronous relay command that asks the account app for an access token by broadcast and waits
 * for its reply. execute stores the CommandInfo as the single pending request and sends the
 * request, and the reply reaches onIntent, which builds the result and completes whichever request
 * is pending. A second execute before the reply replaces the pending one, so the earlier try is
 * left to time out in RelayDispatcher.
 */
package com.sec.android.sCloudRelayData.tasks;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.relay.CommandInfo;
import com.sec.android.sCloudRelayData.relay.RelayCommandHandler;
import com.sec.android.sCloudRelayData.relay.RelayConfig;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudSync.support.DataSyncLog;

/**
 * Asks an older Samsung Account app for a token by a background sign-in broadcast; the app answers
 * with the BackGroundSignin response action, which RelayService hands to onTrigger.
 */
public class AccessTokenTask implements RelayCommandHandler {
	private static final String TAG = "AccessTokenTask";

	/**
	 * One try, waiting as long as an AccountTask try (30 seconds).
	 */
	public static final RelayConfig policy = new RelayConfig() {
		@Override
		public long getTimeoutMillis() {
			return AccountTask.timeoutMillis;
		}

		@Override
		public int getRetryCount() {
			return 1;
		}
	};

	private static final AccessTokenTask INSTANCE = new AccessTokenTask();

	/**
	 * The pending request: written by execute, then taken and cleared by onIntent under the
	 * instance lock.
	 */
	private CommandInfo pending;
	private String expiredToken;

	public static AccessTokenTask getInstance() {
		return INSTANCE;
	}

	public void setExpiredToken(String expiredToken) {
		this.expiredToken = expiredToken;
	}

	@Override
	public synchronized boolean execute(int action, CommandInfo commandInfo, Context context, Intent intent) {
		pending = commandInfo;
		Intent request = new Intent("com.msc.action.samsungaccount.request.BackGroundSignin");
		request.setPackage("com.osp.app.signin");
		request.putExtra("client_id", "YOUR_CLIENT_ID");
		request.putExtra("client_secret", "YOUR_CLIENT_SECRET");
		request.putExtra("mypackage", context.getPackageName());
		if (expiredToken != null) {
			request.putExtra("expired_access_token", expiredToken);
		}
		context.sendBroadcast(request);
		// Returning true makes RelayDispatcher wait the policy's timeout on commandInfo.
		return true;
	}

	public void onTrigger(Context context, Intent intent) {
		onIntent(context, intent);
	}

	@Override
	public void onIntent(Context context, Intent intent) {
		RelayResult result = new RelayResult();
		// Only result_code -1 counts as success; a missing code reads as 0 and yields a failed
		// result with no error code.
		if (intent.getIntExtra("result_code", 0) == -1) {
			result.put("access_token", intent.getStringExtra("access_token"));
			result.setSuccess(true);
		}
		DataSyncLog.verbose(TAG, "background sign-in answered: " + result);
		CommandInfo done;
		// Taking and clearing pending together means only one reply completes a request; a reply
		// with nothing pending is logged and dropped.
		synchronized (this) {
			done = pending;
			pending = null;
		}
		if (done != null) {
			done.complete(result);
		}
	}

	@Override
	public RelayResult processCommand(Context context, Intent intent) {
		return new RelayResult();
	}

	@Override
	public String getTaskName() {
		return TAG;
	}

	@Override
	public boolean isAsync() {
		return true;
	}
}
