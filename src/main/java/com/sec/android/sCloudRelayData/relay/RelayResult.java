package com.sec.android.sCloudRelayData.relay;

import java.util.HashMap;
import java.util.Map;

/**
 * Outcome of a relay command: success flag, an error code and named string values. Status is 0
 * on success and 1 otherwise.
 */
public class RelayResult {
	private boolean success;
	private String message;
	private final Map<String, String> values = new HashMap<>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getStatus() {
		return success ? 0 : 1;
	}

	public String getErrorCode() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getString(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	@Override
	public String toString() {
		return "RelayResult[success=" + success + ", error=" + message + ", keys=" + values.keySet() + "]";
	}
}
