package com.sec.android.sCloudSync.ors;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Supplies extra request headers and the user agent to the HTTP client.
 */
public interface RequestHeaderProvider {
	void addHeaders(HttpUriRequest request);

	String getUserAgent();
}
