package com.sec.android.sCloudRelayData.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import com.sec.android.sCloudSync.support.DataSyncLog;

public class UriTool {

	/**
	 * Append key-value to the StringBuilder for creating our own URL
	 * @param path
	 * @param key
	 * @param value
	 * @param isFirst - to check if the key-value pair goes in as the first element of parameters
	 * @return the builder to chain the call
	 */
	public static StringBuilder appendParameter(StringBuilder path, String key, String value, boolean isFirst) {
		try {
			if (isFirst)
				path.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
			else
				path.append("&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (NullPointerException e) {
			DataSyncLog.debug("UriTool", "NullPointerException : "+"addUrlParameter - key : " + key + ", value : " + value );
			throw e;
		}
		return path;
	}

	public static String buildUrl(String path, Map<String, String> params ){
		StringBuilder builder = new StringBuilder();
		// The "?" is always appended, so an empty map gives a path ending in "?".
		builder.append(path + "?");
		boolean first = true;
		// Order follows the map's key order, e.g. {a=1, b=2} gives "path?a=1&b=2".
		for(String key : params.keySet()){
			appendParameter(builder, key, params.get(key), first);
			first = false;
		}
		return builder.toString();
	}
}
