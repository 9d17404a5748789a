package com.sec.android.sCloudRelayData.relay;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the result of a dispatched command, on the dispatcher's thread.
 */
public interface RelayCallback {
	public void onCompleted(RelayResult result, Context context, Intent intent);
}
