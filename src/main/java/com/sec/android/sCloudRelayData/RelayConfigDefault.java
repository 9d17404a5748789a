/*
 * Fixed relay policy: a 15-second timeout (15*1000 = 15000 ms) and 5 retries.
 */
package com.sec.android.sCloudRelayData;

import com.sec.android.sCloudRelayData.relay.RelayConfig;

final class RelayConfigDefault implements RelayConfig {
	
	@Override
	public long getTimeoutMillis() {
		return 15*1000;
	}

	@Override
	public int getRetryCount() {
		return 5;
	}
}
