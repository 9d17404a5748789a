/*
 * Asynchronous relay command that binds to the push agent for each request and makes one call in
 * onServiceConnected, or else waits for the agent's registration broadcast. execute stores the
 * CommandInfo as pending, and finish takes and clears it under the instance lock, so whichever of
 * onServiceConnected or onIntent finishes first completes it. There is one task per command
 * number.
 */
package com.sec.android.sCloudRelayData.tasks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.sec.android.sCloudRelayData.relay.CommandInfo;
import com.sec.android.sCloudRelayData.relay.RelayCommandHandler;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.push.ipc.IPushClientService;
import com.sec.push.ipc.PushClientServiceStub;

/**
 * Talks to the SPP push agent: command 2 registers the app (the result holds its "did"), 3
 * unregisters it and 9 acknowledges a push message. A registration id the agent sends later
 * (RegistrationChangedAction) completes a waiting registration through onTrigger.
 */
public class SppPushTask implements RelayCommandHandler {
	private static final String TAG = "SppPushTask";
	private static final String APP_ID = "YOUR_SPP_APP_ID";
	private static final SparseArray<SppPushTask> instances = new SparseArray<>();

	private CommandInfo pending;

	public static synchronized SppPushTask getInstance(int command) {
		SppPushTask task = instances.get(command);
		if (task == null) {
			task = new SppPushTask();
			instances.put(command, task);
		}
		return task;
	}

	@Override
	public boolean execute(final int action, final CommandInfo commandInfo, Context context, final Intent intent) {
		synchronized (this) {
			// pending is set before binding so the connection callback and onIntent can find it.
			pending = commandInfo;
		}
		final Context appContext = context.getApplicationContext();
		Intent service = new Intent("com.sec.spp.push.PUSH_CLIENT_SERVICE_ACTION");
		service.setPackage("com.sec.spp.push");
		return appContext.bindService(service, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IPushClientService push = PushClientServiceStub.asInterface(binder);
				RelayResult result = new RelayResult();
				try {
					if (push == null) {
						throw new RemoteException("push agent not bound");
					}
					if (action == 2) {
						push.registerApp(appContext.getPackageName(), APP_ID);
						String did = push.getRegistrationId(appContext.getPackageName());
						// When the id is not ready the method returns early: the finally block
						// still unbinds, but finish is skipped, so pending stays for onIntent.
						if (did == null) {
							// the agent sends the id later with RegistrationChangedAction
							return;
						}
						result.put("did", did);
					} else if (action == 3) {
						push.unregisterApp(appContext.getPackageName());
					} else if (action == 9) {
						Intent ack = new Intent("com.sec.spp.NotificationAckResultAction");
						ack.putExtra("appId", APP_ID);
						ack.putExtra("notificationId", intent.getStringExtra("notificationId"));
						appContext.sendBroadcast(ack);
					}
					// Reached for every action whose call did not throw, including numbers other
					// than 2, 3 and 9, which do nothing and still succeed.
					result.setSuccess(true);
				} catch (RemoteException e) {
					// A missing interface or a failed call leaves the result failed, and finish
					// reports it right away.
					DataSyncLog.error(TAG, "push agent call failed: " + e);
				} finally {
					// Runs on every path out of the try, including the early return.
					appContext.unbindService(this);
				}
				finish(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Takes the agent's registration broadcast (extras "RegistrationId", or "Error").
	 */
	public void onTrigger(Context context, Intent intent) {
		onIntent(context, intent);
	}

	@Override
	public void onIntent(Context context, Intent intent) {
		RelayResult result = new RelayResult();
		String did = intent.getStringExtra("RegistrationId");
		// An empty id counts as missing; the error code then comes from the Error extra, which may
		// be null.
		if (did != null && !did.isEmpty()) {
			result.put("did", did);
			result.setSuccess(true);
		} else {
			result.setMessage(intent.getStringExtra("Error"));
		}
		DataSyncLog.verbose(TAG, "registration changed: " + result);
		finish(result);
	}

	/**
	 * Completing outside the lock means CommandInfo's lock is never taken while this one is held;
	 * a call with nothing pending does nothing.
	 */
	private void finish(RelayResult result) {
		CommandInfo done;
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
