/*
 * Final step of the user-info chain: logs the reply to the command 5 dispatch made by
 * UserInfoCallback and signals the parent's ctid, without checking whether the reply succeeded.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.relay.RelayCallback;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudSync.support.DataSyncLog;

class ActivateCallback implements RelayCallback {

	/**
	 * Only the parent's TAG and ctid are read.
	 */
	final UserInfoCallback parent;

	ActivateCallback(UserInfoCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onCompleted(RelayResult response, Context context, Intent intent) {
		DataSyncLog.verbose(parent.TAG, "ACTIVATE - result : " + response);
		RelayUtil.notifyOn(parent.ctid);
	}
}
