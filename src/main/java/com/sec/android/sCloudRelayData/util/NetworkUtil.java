/*
 * Sends HTTP GET and POST requests through one shared, pooled Apache HttpClient setup. A static
 * block builds the default parameters and a thread-safe connection manager once. Each request
 * builds its URL, with the query from a map via UriTool.buildUrl, then rewrites the host through
 * serverUrl and runs in executeRequest. Failures come back as a null response rather than an
 * exception.
 */
package com.sec.android.sCloudRelayData.util;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.sec.android.sCloudSync.support.DataSyncLog;

public class NetworkUtil {
	public static final HttpParams DEFAULT_PARAMS;
	public static final ThreadSafeClientConnManager CONNECTION_MANAGER;

	static {
		HttpParams httpParams = new BasicHttpParams();
		
		// enable stale checking
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
		// set timeout
		HttpConnectionParams.setConnectionTimeout(httpParams, 20*1000); 
		// 20*1000 ms is 20 seconds, used both for connecting and for each socket read.
		HttpConnectionParams.setSoTimeout(httpParams, 20*1000);
		// enable redirecting
		HttpClientParams.setRedirecting(httpParams, true);
		// set user agent
		HttpProtocolParams.setUserAgent(httpParams, RelayUtil.getUserAgent());
		DEFAULT_PARAMS = httpParams;


		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only http on port 80 and https on port 443 are registered, so a URL with any other
		// scheme fails in execute and yields null.
		schemeRegistry.register(new Scheme(HttpHost.DEFAULT_SCHEME_NAME, PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",  SSLSocketFactory.getSocketFactory(), 443));
		CONNECTION_MANAGER = new ThreadSafeClientConnManager(DEFAULT_PARAMS, schemeRegistry);
	}
	
	/**
	 * Send HTTP GET request
	 * @param path
	 * @return HttpResponse
	 */
	public static HttpResponse httpGet(String path, Map<String, String> args) {
		path = UriTool.buildUrl(path, args);
		HttpGet request = new HttpGet(serverUrl(path));
		return executeRequest(request);
	}

	public static HttpResponse httpPost(String path, String payload, Map<String, String> args, final String CONTENT_TYPE) {
		
		DataSyncLog.debug("NetworkUtil", "post - " + path + "\nPayload : " + payload);
		// A null map skips the query string; httpPostWithType relies on this by passing null.
		if(args != null)
			path = UriTool.buildUrl(path, args);

		HttpPost request = new HttpPost(serverUrl(path));
		// If the entity cannot be built, the exception is only printed and the POST is sent
		// without a body.
		try {
			StringEntity entity = new StringEntity(payload);
			entity.setContentType(CONTENT_TYPE);
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return executeRequest(request);
	}

	/**
	 * Send HTTP POST request
	 * @param path
	 * @return HttpResponse
	 */
	public static HttpResponse httpPostWithType(String path, String payload, final String CONTENT_TYPE) {
		return httpPost(path, payload, null, CONTENT_TYPE);
	}

	/**
	 * With the system property "scloud.server" set (e.g. "http://127.0.0.1:8080"), requests meant
	 * for the relay and cloud hosts go to that server instead; tests use it.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("scloud.server");
		if (server == null || url == null) {
			return url;
		}
		return url.replaceFirst("^https?://[^/?]+", server);
	}

	private static HttpResponse executeRequest(HttpUriRequest request) {
		HttpResponse response = null;
		try {
			DataSyncLog.verbose("NetworkUtil", "" + ((Object)request).hashCode() + " : " + request.getURI());
			// A new client per call shares the pooled connections in CONNECTION_MANAGER; the
			// caller must consume the response entity so its connection returns to the pool.
			DefaultHttpClient httpClient = new DefaultHttpClient(CONNECTION_MANAGER, DEFAULT_PARAMS);
			response = httpClient.execute(request);
			DataSyncLog.verbose("NetworkUtil", "" + ((Object)request).hashCode() + " : " + response.getStatusLine());
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs after success or failure, dropping pooled connections whose keep-alive has
			// expired.
			CONNECTION_MANAGER.closeExpiredConnections();
		}
	}
}
