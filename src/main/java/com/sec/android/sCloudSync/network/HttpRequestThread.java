/*
 * Runs one HTTP request on its own thread and reports the outcome to a ResponseHandler as a
 * Message. The Message's arg1 holds a reason code (1 completed, 2 cancelled, 3 failed) and its obj
 * is this thread. NetworkClient starts the thread while holding the object from getLock() and
 * waits on that object until its handler notifies it, and only then reads getResponse(). cancel()
 * only sets a flag that is checked after the response arrives, so it does not stop the network
 * call itself.
 */
package com.sec.android.sCloudSync.network;

import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import com.sec.android.sCloudSync.support.DataSyncLog;

/**
 * Thread for loading response from server
 * Execute request from execute function and get response
 */
public class HttpRequestThread extends Thread {
	private ResponseHandler listener = null;
	private HttpUriRequest request = null;
	private HttpClient client = null;
	private String requestId = null;
	private HttpResponse response = null;
	/**
	 * Set from another thread by cancel(); volatile so the request thread sees the change.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Monitor shared with NetworkClient: the caller waits on it and the handler notifies it, and
	 * that is how the blocked call learns the request has ended.
	 */
	private Object lock = new Object();

	public HttpRequestThread(HttpUriRequest request, HttpClient client,	ResponseHandler listener, String requestId) {
		this.listener = listener;
		this.request = request;
		this.client = client;
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public HttpResponse getResponse() {
		return response;
	}

	/**
	 * Execute request
	 */
	@Override
	public void run() {
		if (request != null && client != null) {
			try {
				DataSyncLog.debug( "HttpClientThread", "mHttpUriRequest : " + request );
				response = client.execute(request);
				DataSyncLog.debug( "HttpClientThread", "Response : " + response.getStatusLine() );

				try {
					// A short pause after the response arrives. If cancelAll() interrupts the
					// thread here, the request is aborted and reported as reason 2 instead of
					// success.
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
					request.abort();
					notifyListener(2);
					return;
				}

				if (cancelled == false) {
					// Request completed
					notifySuccess();
				} else {
					// Request cancelled
					notifyListener(2);
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				this.request.abort();
				DataSyncLog.info( "HttpClientThread", "This request is cancelled because of IllegalArgumentException" );
				notifyListener( 3 );
			} catch (IllegalStateException e) {
				e.printStackTrace();
				this.request.abort();
				DataSyncLog.info( "HttpClientThread", "This request is cancelled because of IllegalStateException" );
				notifyListener( 3 );
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				this.request.abort();
				DataSyncLog.info( "HttpClientThread", "This request is cancelled because of ClientProtocolException" );
				notifyListener( 3 );
			} catch (IOException e) {
				e.printStackTrace();
				this.request.abort();
				DataSyncLog.info( "HttpClientThread", "This request is cancelled because of IOException" );
				notifyListener( 3 );
			}
		}
	}

	private void notifyListener(int reason) {
		if (listener != null) {
			Message message = Message.obtain();
			message.arg1 = reason;
			message.obj = this;
			// The handler runs synchronously on this request thread, not on the caller's thread.
			listener.handleMessage(message);
		}
	}

	private void notifySuccess() {
		if (listener != null) {
			Message message = Message.obtain();
			message.arg1 = 1;
			message.obj = this;
			listener.handleMessage(message);
		}
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public Object getLock() {
		return lock;
	}
}
