/*
 * Supplies fixed relay defaults: the timeout is read from AccountTask.timeoutMillis on each call,
 * and the flags are always zero.
 */
package com.sec.android.sCloudRelayData.tasks;

import com.sec.android.sCloudRelayData.common.RelayConfig;

final class DefaultRelayConfig implements RelayConfig {

	@Override
	public long getDefaultTimeout() {
		return AccountTask.timeoutMillis;
	}

	@Override
	public int getDefaultFlags() {
		return 0;
	}

}
