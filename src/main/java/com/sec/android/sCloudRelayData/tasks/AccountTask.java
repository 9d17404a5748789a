/*
 * Asynchronous relay command that gets an access token and user id by binding to the account app's
 * service. execute records the pending CommandInfo and binds through an AccountServiceConnection;
 * registerCallback then requests an auth code and starts the token request, and the reply reaches
 * onIntent, which completes the pending request and unbinds. pending and connection are guarded by
 * the instance lock, and whichever path finishes first clears both together.
 */
package com.sec.android.sCloudRelayData.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import com.sa.aidl.SAService;
import com.sa.aidl.TokenCallback;
import com.sec.android.sCloudRelayData.relay.CommandInfo;
import com.sec.android.sCloudRelayData.relay.RelayCommandHandler;
import com.sec.android.sCloudRelayData.relay.RelayConfig;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudSync.support.DataSyncLog;

/**
 * Gets an access token and user id from the Samsung Account app over its binder service. The
 * answer comes back through com.sa.aidl.TokenCallback, which calls onTrigger.
 */
public class AccountTask implements RelayCommandHandler {
	static final String tag = "AccountTask";
	/**
	 * Thirty seconds per try, shared with AccessTokenTask.policy.
	 */
	static final long timeoutMillis = 30 * 1000;

	public static final RelayConfig policy = new RelayConfig() {
		@Override
		public long getTimeoutMillis() {
			return timeoutMillis;
		}

		@Override
		public int getRetryCount() {
			return 1;
		}
	};

	/**
	 * One task per id, so each id has its own pending request and binding; getInstance is
	 * synchronized on the class, so concurrent callers share one instance.
	 */
	private static final SparseArray<AccountTask> instances = new SparseArray<>();

	SAService accountService;
	private CommandInfo pending;
	private AccountServiceConnection connection;

	public static synchronized AccountTask getInstance(int id) {
		AccountTask task = instances.get(id);
		if (task == null) {
			task = new AccountTask();
			instances.put(id, task);
		}
		return task;
	}

	@Override
	public synchronized boolean execute(int action, CommandInfo commandInfo, Context context, Intent intent) {
		pending = commandInfo;
		Context appContext = context.getApplicationContext();
		Intent service = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");
		service.setPackage("com.osp.app.signin");
		// An earlier binding that is still open is released before the new one replaces it.
		if (connection != null) {
			connection.context.unbindService(connection);
		}
		connection = new AccountServiceConnection(this, action, commandInfo, appContext, intent);
		// A false return from bindService makes RelayDispatcher skip waiting, and with a single
		// try the command ends as a failure.
		return appContext.bindService(service, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Registers the token callback with the bound service and starts the token request.
	 */
	void registerCallback(int requestId, CommandInfo callback, Context context, Intent intent) {
		try {
			String registrationCode = accountService.requestAuthCode("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", null, new TokenCallback(context));
			Bundle option = new Bundle();
			option.putStringArray("additional", new String[] {"user_id", "cc"});
			// With request_new_token set, the caller's expired token is passed along with the
			// request.
			if (intent.getBooleanExtra("request_new_token", false)) {
				option.putString("expired_access_token", intent.getStringExtra("expired_access_token"));
			}
			accountService.startRequest(requestId, registrationCode, option);
		} catch (RemoteException e) {
			DataSyncLog.error(tag, "token request failed: " + e);
			// On a failed call the state is cleared under the lock but unbound outside it, and the
			// request completes at once with a failed result instead of waiting out the timeout.
			AccountServiceConnection bound;
			synchronized (this) {
				bound = connection;
				pending = null;
				connection = null;
			}
			if (bound != null) {
				bound.context.unbindService(bound);
			}
			callback.complete(new RelayResult());
		}
	}

	/**
	 * Takes the account app's answer: result_code -1 carries the token, anything else is an error.
	 */
	public void onTrigger(Context context, Intent intent) {
		onIntent(context, intent);
	}

	@Override
	public void onIntent(Context context, Intent intent) {
		RelayResult result = new RelayResult();
		int resultCode = intent.getIntExtra("result_code", 0);
		if (resultCode == -1) {
			result.put("access_token", intent.getStringExtra("access_token"));
			result.put("user_id", intent.getStringExtra("user_id"));
			result.setSuccess(true);
		} else {
			// Any other code becomes the error code as text; for example, a missing result_code
			// gives "0".
			result.setMessage(String.valueOf(resultCode));
		}
		CommandInfo done;
		AccountServiceConnection bound;
		synchronized (this) {
			done = pending;
			bound = connection;
			pending = null;
			connection = null;
		}
		if (bound != null) {
			bound.context.unbindService(bound);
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
		return tag;
	}

	@Override
	public boolean isAsync() {
		return true;
	}
}
