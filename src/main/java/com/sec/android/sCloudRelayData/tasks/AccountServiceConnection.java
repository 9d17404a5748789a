/*
 * Binds the relay tasks to an account service. When Android reports the connection, the binder is
 * wrapped with SAServiceStub.asInterface and stored on the owning AccountTask. Only if that yields
 * an interface are the saved request id, callback, context and intent passed to
 * owner.registerCallback. On disconnect the owner's accountService field is set back to null, so
 * code reading it must handle null.
 */
package com.sec.android.sCloudRelayData.tasks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sa.aidl.SAServiceStub;
import com.sec.android.sCloudRelayData.relay.CommandInfo;
import com.sec.android.sCloudSync.support.DataSyncLog;

class AccountServiceConnection implements android.content.ServiceConnection {

	final Context context;
	final Intent intent;
	final CommandInfo callback;
	final int requestId;
	final AccountTask owner;

	AccountServiceConnection(AccountTask owner, int requestId, CommandInfo callback, Context context, Intent intent) {
		this.owner = owner;
		this.requestId = requestId;
		this.callback = callback;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		DataSyncLog.debug(AccountTask.tag, "=======onServiceDisconnected==========");
		owner.accountService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		owner.accountService = SAServiceStub.asInterface(binder);
		if (owner.accountService == null) {
			DataSyncLog.info(AccountTask.tag, "=======CANNOT BIND TO SAMSUNG ACCOUNT==========");
		} else {
			DataSyncLog.info(AccountTask.tag, "=======SUCCESS BIND TO SAMSUNG ACCOUNT==========");
			owner.registerCallback(requestId, callback, context, intent);
		}
	}

}
