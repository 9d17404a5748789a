package com.sec.android.sCloudRelayData.relay;

/**
 * Timeout for one try of an asynchronous command, and how many tries it gets.
 */
public interface RelayConfig {
	public long getTimeoutMillis();
	public int getRetryCount();
}
