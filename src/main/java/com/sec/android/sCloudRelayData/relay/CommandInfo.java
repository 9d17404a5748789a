package com.sec.android.sCloudRelayData.relay;

/**
 * One try of an asynchronous command: the task completes it once with its result.
 */
public class CommandInfo {
	private RelayResult result;

	public synchronized void complete(RelayResult result) {
		if (this.result == null) {
			this.result = result;
			notifyAll();
		}
	}

	synchronized RelayResult await(long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		long left = timeoutMillis;
		while (result == null && left > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				break;
			}
			left = end - System.currentTimeMillis();
		}
		return result;
	}
}
