package com.sec.android.sCloudRelayData.relay;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudSync.support.DataSyncLog;

/**
 * Runs a command on a thread of its own and hands its result to the callback. An asynchronous
 * command gets the config's timeout per try and its retry count; with no answer the result is a
 * failure. The callback runs once the dispatching thread waits or has ended, so a caller that
 * waits right after dispatch is always woken.
 */
public class RelayDispatcher {
	private static final String TAG = "RelayDispatcher";

	public static void dispatch(final Context context, final Intent intent, final RelayCommandHandler handler,
			final RelayConfig config, final RelayCallback callback) {
		final Thread caller = Thread.currentThread();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				RelayResult result = null;
				try {
					if (!handler.isAsync()) {
						result = handler.processCommand(context, intent);
					} else {
						int command = intent.getIntExtra("command", 0);
						for (int i = 0; result == null && i < Math.max(1, config.getRetryCount()); i++) {
							CommandInfo info = new CommandInfo();
							if (handler.execute(command, info, context, intent)) {
								result = info.await(config.getTimeoutMillis());
							}
						}
					}
				} catch (RuntimeException e) {
					DataSyncLog.error(TAG, handler.getTaskName() + " failed: " + e);
				}
				if (result == null) {
					result = new RelayResult();
				}
				awaitParked(caller);
				callback.onCompleted(result, context, intent);
			}
		}, "RELAY_" + handler.getTaskName());
		thread.start();
	}

	private static void awaitParked(Thread caller) {
		for (int i = 0; i < 2000; i++) {
			Thread.State state = caller.getState();
			if (state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING
					|| state == Thread.State.TERMINATED) {
				return;
			}
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
