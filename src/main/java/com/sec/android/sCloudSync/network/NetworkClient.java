/*
 * Performs blocking HTTP calls. Each public call percent-encodes the URL, maps it through
 * NetworkUtil.serverUrl, adds the provider's headers and runs the request on a new
 * HttpRequestThread while the caller waits. The thread reports back through handleMessage, which
 * drops cancelled and failed entries, records failures and wakes the caller. The caller reads the
 * outcome from the maps: success yields the shared parsed HttpResult, failure a fresh HttpResult
 * with status 3, and cancellation null. setHeaderProvider() must be called before any request.
 */
package com.sec.android.sCloudSync.network;

import org.apache.http.HttpEntity;

import com.sec.android.sCloudRelayData.util.NetworkUtil;

import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import com.sec.android.sCloudSync.ors.RequestHeaderProvider;
import com.sec.android.sCloudSync.support.DataSyncLog;

/**
 * Http client
 * You need to pass already made request data
 * You will get HttpResult that include response code(error or success code), response string, response inputstream
 */
public final class NetworkClient implements ResponseHandler
{
	/**
	 * Maps request id to running thread. handleMessage and cancelAll() remove cancelled and failed
	 * entries, so only completed requests are still here when the caller wakes.
	 */
	private ConcurrentHashMap<String, HttpRequestThread> pendingRequests;
	/**
	 * A single instance that parseResponse refills on every successful call. A caller must finish
	 * with a returned result before it issues the next request.
	 */
	private HttpResult result = new HttpResult();
	/**
	 * Built lazily by createHttpClient() and dropped after any failure, so the next request gets a
	 * fresh client and connection manager.
	 */
	private HttpClient httpClient = null;
	private final Object lock = new Object();
	/**
	 * Maps request id to failure code 3 and is guarded by lock. It is created on the first failure
	 * and set back to null once its last entry is taken.
	 */
	private ConcurrentHashMap<String, Integer> failedRequests;
	private static final String OCTET_STREAM_TYPE = "application/octet-stream".toLowerCase();
	private static final String JSON_TYPE = "application/json;charset=utf-8".toLowerCase();

	private RequestHeaderProvider headerProvider;

	public NetworkClient()
	{
		pendingRequests = new ConcurrentHashMap<String, HttpRequestThread>();
	}

	@Override
	public void handleMessage( Message msg )
	{
		HttpRequestThread thread = (HttpRequestThread) msg.obj;
		DataSyncLog.info( "NetworkClient", "handleMessage - reason = " + msg.arg1 );

		// Reasons: 1 = completed, 2 = cancelled, 3 = failed
		if( msg.arg1 == 2 || msg.arg1 == 3 )
		{
			// Cancelled or failed requests are removed from the queue
			pendingRequests.remove( thread.getRequestId() );
		}

		// A failure also shuts down the shared connection manager and clears httpClient, so
		// createHttpClient() builds a new client for the next request.
		if( msg.arg1 == 3 )
		{
			synchronized( lock )
			{
				if( failedRequests == null )
					failedRequests = new ConcurrentHashMap<String, Integer>();
				// This is recorded before the notify below, so when execute() wakes and finds no
				// pending entry it can tell a failure from a cancel.
				failedRequests.put( thread.getRequestId(), 3 );
			}

			if( httpClient != null )
			{
				ClientConnectionManager connectionManager = this.httpClient.getConnectionManager();
				if( connectionManager != null )
				{
					connectionManager.shutdown();
				}
				httpClient = null;
			}
		}

		// Wakes the caller in execute(), which started the thread while holding this lock.
		synchronized( thread.getLock() )
		{
			thread.getLock().notify();
		}
	}

	/**
	 * Cancels every pending request. For each one it sets the thread's flag, interrupts the thread
	 * if it is running, drops it from pendingRequests and wakes its waiting caller. That caller
	 * then finds no entry and no failure record, and returns null.
	 */
	public void cancelAll()
	{
		HttpRequestThread thread;
		for( String requestId : pendingRequests.keySet() )
		{
			thread = pendingRequests.get( requestId );
			if( thread != null )
			{
				thread.cancel();
				if( thread.isAlive() )
				{
					thread.interrupt();
				}
				pendingRequests.remove( requestId );

				synchronized( thread.getLock() )
				{
					thread.getLock().notify();
				}
			}
		}
	}

	private HttpClient createHttpClient()
	{
		// Reuses the current client; the settings below apply only when a new client is built.
		if( httpClient != null )
		{
			return httpClient;
		}
		else
		{
			try
			{
				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion( params, HttpVersion.HTTP_1_1 );
				HttpProtocolParams.setContentCharset( params, "UTF-8" );
				// The User-Agent comes from headerProvider, so setHeaderProvider() must be called
				// before the first request.
				HttpProtocolParams.setUserAgent( params, this.headerProvider.getUserAgent() );
				// Connect and read timeouts are both 60000 ms (60 s), and the socket buffer is
				// 524288 bytes (512 KiB).
				HttpConnectionParams.setConnectionTimeout( params, 60000 );
				HttpConnectionParams.setSoTimeout( params, 60000 );
				HttpConnectionParams.setSocketBufferSize( params, 524288 );

				HttpConnectionParams.setStaleCheckingEnabled( params, false );

				// Redirects are not followed automatically
				HttpClientParams.setRedirecting( params, false );

				// This is to disable expect continue
				params.setParameter( "http.protocol.expect-continue", false );

				// register scheme for HTTP protocol and HTTPS
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register( new Scheme( "http", PlainSocketFactory.getSocketFactory(), 80 ) );
				schemeRegistry.register( new Scheme( "https", SSLSocketFactory.getSocketFactory(), 443 ) );

				// Create an HttpClient with the ThreadSafeClientConnManager
				ClientConnectionManager cm = new ThreadSafeClientConnManager( params, schemeRegistry );
				httpClient = new DefaultHttpClient( cm, params );
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
				// If any setting throws, a client with library defaults is used instead, without
				// the timeouts and User-Agent set above.
				httpClient = new DefaultHttpClient();
			}
			return httpClient;
		}
	}

	public void setHeaderProvider( RequestHeaderProvider headerProvider )
	{
		this.headerProvider = headerProvider;
	}

	public HttpResult get( String url ) throws IOException
	{
		return execute( new HttpGet( encodeUrl( url ) ) );
	}

	public HttpResult post( String url, String content ) throws IOException
	{
		HttpPost request = new HttpPost( encodeUrl( url ) );
		if( content != null )
		{
			StringEntity entity;
			try
			{
				entity = new StringEntity( content, "UTF-8" );
			}
			catch( UnsupportedCharsetException e )
			{
				throw NetworkClient.<RuntimeException>sneakyThrow( e );
			}
			entity.setContentType( new BasicHeader( "Content-Type", "Application/JSON;charset=UTF-8" ) );
			request.setEntity( entity );
		}
		return execute( request );
	}

	public HttpResult postEntity( String url, HttpEntity entity ) throws IOException
	{
		HttpPost post = new HttpPost( encodeUrl( url ) );
		post.setEntity( entity );
		return execute( post );
	}

	public String encodeUrl( String value )
	{
		StringBuilder encoded = new StringBuilder();

		// value must not be null. Each character is either copied as is or written as % followed
		// by two uppercase hex digits, and the result then goes through NetworkUtil.serverUrl.
		for( char c : value.toCharArray() )
		{
			if( needsEncoding( c ) )
			{
				encoded.append( '%' );
				// A space (32) gives 32 / 16 = 2 and 32 % 16 = 0, so %20; '[' (91) gives 5 and 11,
				// so %5B.
				encoded.append( toHexDigit( c / 16 ) );
				encoded.append( toHexDigit( c % 16 ) );
			}
			else
			{
				encoded.append( c );
			}
		}

		return NetworkUtil.serverUrl( encoded.toString() );
	}

	private boolean needsEncoding( char c )
	{
		// Only the characters in the quoted list (space and $+,;@[]{}) are encoded. Letters,
		// digits, '%', '/', '?' and every other character pass through unchanged.
		return !( c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' ) && " $+,;@[]{}".indexOf( c ) >= 0;
	}

	private char toHexDigit( int n )
	{
		// Maps 0-9 to '0'-'9' and 10-15 to 'A'-'F'; for example, 11 gives 11 + 'A' - 10 = 'B'.
		return (char) ( n < 10 ? n + '0' : n + 'A' - 10 );
	}

	/**
	 * Fills the shared result from the response. An octet-stream type leaves the entity stream
	 * open in result for the caller to read, and a JSON type reads the whole entity into the body.
	 * A missing or other type consumes the entity and throws IOException, which sneakyThrow
	 * rethrows unchecked.
	 */
	private void parseResponse( HttpResponse response, HttpResult result )
	{
		final int statusCode = response.getStatusLine().getStatusCode();
		final HttpEntity entity = response.getEntity();
		InputStream stream = null;
		// With no entity only the status code is kept, and result has neither a body nor a stream.
		if( entity == null )
		{
			DataSyncLog.error( "NetworkClient", "entity is null" );
			result.reset();
			result.setStatusCode( statusCode );
		}
		else
		{
			try
			{
				// result is reset before the fields of this response are stored.
				result.reset();
				result.setStatusCode( statusCode );
				Header contentTypeHeader = response.getFirstHeader( "Content-Type" );
				String contentType = null;
				if( contentTypeHeader == null )
				{
					DataSyncLog.info( "NetworkClient", "Header is Empty" );
					entity.consumeContent();
					throw new IOException( "Header is Empty" );
				}
				// The header's toString() includes its name, as in "content-type:
				// application/json;charset=utf-8", and contains() then matches the value part. A
				// value written "application/json; charset=utf-8", with a space, does not match
				// and goes to the error branch.
				contentType = contentTypeHeader.toString().toLowerCase();
				if( contentType.contains( OCTET_STREAM_TYPE ) )
				{
					stream = entity.getContent();
					result.setStream( stream );
				}
				else if( contentType.contains( JSON_TYPE ) )
				{
					try
					{
						DataSyncLog.info( "NetworkClient", "SIZE :" + entity.getContentLength() );
						String content = EntityUtils.toString( entity );
						result.setBody( content );
					}
					catch( OutOfMemoryError mE )
					{
						DataSyncLog.info( "NetworkClient", "Converting HTTPEntity to String returns out of Memory" );
						throw new IOException( "Converting HTTPEntity to String returns out of Memory" );
					}
				}
				else
				{
					DataSyncLog.info( "NetworkClient", "Incorrect Header" );
					entity.consumeContent();
					throw new IOException( "Incorrect Header" + contentTypeHeader.toString() );
				}

				if( entity != null )
				{
					// For a 404 the entity is consumed here, so any stream already set in result
					// has been read to its end.
					if( statusCode == 404 )
					{
						entity.consumeContent();
					}
				}
			}
			catch( IOException e )
			{
				throw NetworkClient.<RuntimeException>sneakyThrow( e );
			}
		}
	}

	private HttpResult execute( HttpUriRequest request )
	{
		headerProvider.addHeaders( request );
		DataSyncLog.debug( "NetworkClient", "Request : " + request.getURI() );
		String requestId = UUID.randomUUID().toString();
		if( requestId == null )
		{
			return null;
		}
		HttpRequestThread requestThread = new HttpRequestThread( request, createHttpClient(), this, requestId );
		HttpResponse response = null;

		try
		{
			pendingRequests.put( requestId, requestThread );

			// The lock is held while the thread starts, and wait() releases it, so the notify in
			// handleMessage cannot run before this caller is waiting.
			synchronized( requestThread.getLock() )
			{
				requestThread.start();
				requestThread.getLock().wait();
			}
			// handleMessage removes cancelled and failed requests before it notifies, so a missing
			// entry here means the request did not complete.
			requestThread = pendingRequests.get( requestId );
			if( requestThread == null )
			{
				synchronized( lock )
				{
					if( failedRequests != null )
					{
						Integer status = failedRequests.get( requestId );
						if( status != null && 3 == status.intValue() )
						{
							HttpResult failedResult = new HttpResult();
							failedResult.setStatusCode( 3 );
							failedRequests.remove( requestId );
							if( failedRequests.isEmpty() )
								failedRequests = null;
							return failedResult;
						}
					}
				}
				return null;
			}
			else
			{
				response = requestThread.getResponse();
				pendingRequests.remove( requestId );
			}
		}
		catch( InterruptedException ex )
		{
			ex.printStackTrace();
			// An interrupt of the calling thread cancels all pending requests, not just this one.
			cancelAll();
			return null;
		}

		if( response != null )
		{
			parseResponse( response, result );
			// A request cancelled after its response arrived has still been parsed into result,
			// but it is reported as null.
			if( requestThread.isCancelled() )
			{
				return null;
			}
			else
			{
				return result;
			}
		}
		else
		{
			// A completed request with no response is reported as an IOException, thrown
			// unchecked.
			throw NetworkClient.<RuntimeException>sneakyThrow( new IOException( "Response is NULL." ) );
		}
	}

	public HttpResult getBinary( String BINARY_FILE_DOWNLOAD_URL ) throws IOException
	{
		return executeBinary( new HttpGet( encodeUrl( BINARY_FILE_DOWNLOAD_URL ) ) );
	}

	/**
	 * Follows the same flow as execute(); the response's type still decides whether result holds a
	 * stream or a body.
	 */
	private HttpResult executeBinary( HttpUriRequest request )
	{
		headerProvider.addHeaders( request );
		DataSyncLog.debug( "NetworkClient", "RequestforBinaryFile : " + request.getURI() );
		String requestId = UUID.randomUUID().toString();
		if( requestId == null )
			return null;
		HttpRequestThread requestThread = new HttpRequestThread( request, createHttpClient(), this, requestId );
		HttpResponse response = null;

		try
		{
			pendingRequests.put( requestId, requestThread );

			synchronized( requestThread.getLock() )
			{
				requestThread.start();
				requestThread.getLock().wait();
			}
			requestThread = pendingRequests.get( requestId );
			if( requestThread == null )
			{
				synchronized( lock )
				{
					if( failedRequests != null )
					{
						Integer status = failedRequests.get( requestId );
						if( status != null && 3 == status.intValue() )
						{
							HttpResult failedResult = new HttpResult();
							failedResult.setStatusCode( 3 );
							failedRequests.remove( requestId );
							if( failedRequests.isEmpty() )
								failedRequests = null;
							return failedResult;
						}
					}
				}
				return null;
			}
			else
			{
				response = requestThread.getResponse();
				pendingRequests.remove( requestId );
			}
		}
		catch( InterruptedException ex )
		{
			ex.printStackTrace();
			cancelAll();
			return null;
		}

		if( response != null )
		{
			DataSyncLog.debug( "NetworkClient", "RequestforBinaryFile : DONE" );
			parseResponse( response, result );
			if( requestThread.isCancelled() )
				return null;
			else
				return result;
		}
		else
		{
			throw NetworkClient.<RuntimeException>sneakyThrow( new IOException( "Response is NULL." ) );
		}
	}

	public HttpResult getWithHeader( String url, String key, String value ) throws IOException
	{
		HttpGet request = new HttpGet( encodeUrl( url ) );
		// addHeaders runs again inside execute(), so the provider's headers are added twice on this
		// request.
		headerProvider.addHeaders( request );
		// The extra header is added after the provider's headers, and addHeader appends rather
		// than replacing any header of the same name.
		request.addHeader( key, value );
		return execute( request );
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		// The cast to T is erased at run time, so the original checked exception leaves unchanged;
		// the declared return value is never produced.
		throw (T) thrown;
	}
}
