package com.sec.android.sCloudRelayData.relay;

/**
 * Misuse of the relay's auth data (a commit without its acquire).
 */
public class RelayException extends RuntimeException {
	public RelayException(String message) {
		super(message);
	}

	public RelayException(String message, Throwable cause) {
		super(message, cause);
	}
}
