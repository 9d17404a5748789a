package com.sec.android.sCloudRelayData.common;

import java.util.Arrays;
import java.util.List;

/**
 * Relay base URLs used when the user info gave none (the same pair ApiTask falls back to).
 */
public class ServerUrls {
	public static final List<String> baseUrls = Arrays.asList("https://eu.relay-proxy.example", "https://eu1.relay-proxy.example");
}
