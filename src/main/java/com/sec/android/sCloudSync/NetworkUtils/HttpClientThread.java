/*
 * Runs one HTTP request on its own thread and reports the outcome to a listener as a Message. The
 * Message's arg1 is a RESPONSE code and its obj is this thread, from which the listener reads
 * getHttpResponse and getRequestID. After construction the caller starts the thread and may call
 * close() while the request is in flight, which turns a later response into CANCELLED. Interrupts
 * report CANCELLED and thrown exceptions report IO_EXCEPTION, each after the request is aborted.
 */
package com.sec.android.sCloudSync.NetworkUtils;

import android.os.Message;

import com.sec.android.sCloudSync.Util.LOG;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * This is a  HttpClientThread class to represent.
 * This class implements a Runnable class specialized to 
 * execute a HTTP Client and return its response.
 */
public class HttpClientThread extends Thread {

    private static final String TAG = "HttpClientThread";
    /**
     * Called on this worker thread, not on the thread that started it.
     */
    private HttpClientResponseListener mHttpClientResponseListener = null;
    private HttpUriRequest mHttpUriRequest = null;
    private HttpClient mHttpClient = null;
    private String mRequestID = null;
    /**
     * Null until execute returns; it is set even when the run ends up reported as CANCELLED.
     */
    private HttpResponse mHttpResponse = null;
    /**
     * Written by close() from another thread and read once by run after the response arrives.
     */
    private volatile boolean mbClosed = false;
    private Object threadLock = new Object();

    /**
     * Creates a specific HttpClientThread instance
     *
     * @param httpUriRequest the request that will be executed on the
     *            <code>mHttpClient</code>
     * @param httpClient a <code>HttpClient</code> - The executable
     * @param httpClientResponseListener a <code>HttpClientResponseListener</code>
     *            used to inform the caller of this Thread about the response
     *            obtained
     */
    public HttpClientThread(
            HttpUriRequest httpUriRequest,
            HttpClient httpClient,
            HttpClientResponseListener httpClientResponseListener,
            String requestID) {
        // Only stores the arguments; the request starts when the caller invokes start().
        this.mHttpClientResponseListener = httpClientResponseListener;
        this.mHttpUriRequest = httpUriRequest;
        this.mHttpClient = httpClient;
        this.mRequestID = requestID;
    }

    /**
     * Returns the ID of this Thread
     *
     * @return the RequestID provided at creation time
     */
    public String getRequestID() {
        return mRequestID;
    }

    /**
     * Method to get the HTTP Response this Thread obtained
     *
     * @return an <code>HttpResponse</code> representing the response received,
     *         or null if no response was obtained yet
     */
    public HttpResponse getHttpResponse() {
        return mHttpResponse;
    }

    @Override
    public void run() {
        // With a null request or client, run returns at once and the listener receives no message
        // at all.
        if ((mHttpUriRequest != null) && (mHttpClient != null)) {
            // Every failure below is handled alike: the request is aborted and logged, then
            // reported as IO_EXCEPTION, even for IllegalArgumentException and
            // IllegalStateException. ClientProtocolException extends IOException, so its catch
            // must stay ahead of the IOException catch or the code will not compile.
            try {
                LOG.i(TAG, "mHttpUriRequest : " + mHttpUriRequest);
                // Blocks this thread until the response status arrives or an exception is thrown.
                mHttpResponse = mHttpClient.execute(mHttpUriRequest);
                LOG.i(TAG, "Response : " + mHttpResponse.getStatusLine());

                try {
                    // An interrupt during this 10 ms pause aborts the request and reports
                    // CANCELLED instead of OK.
                    sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mHttpUriRequest.abort();
                    removeThis(HttpClientThread.RESPONSE.CANCELLED);
                    return;
                }
                // A close() call that lands before this check turns a received response into
                // CANCELLED; one that lands after it is too late to change the message.
                if (!mbClosed) {
                    responseOK();
                } else {
                    this.removeThis(HttpClientThread.RESPONSE.CANCELLED);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mHttpUriRequest.abort();
                LOG.f(TAG, "This request is cancelled because of IllegalArgumentException");
                this.removeThis(HttpClientThread.RESPONSE.IO_EXCEPTION);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mHttpUriRequest.abort();
                LOG.f(TAG, "This request is cancelled because of IllegalStateException");
                this.removeThis(HttpClientThread.RESPONSE.IO_EXCEPTION);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                mHttpUriRequest.abort();
                LOG.f(TAG, "This request is cancelled because of ClientProtocolException");
                this.removeThis(HttpClientThread.RESPONSE.IO_EXCEPTION);
            } catch (IOException e) {
                e.printStackTrace();
                mHttpUriRequest.abort();
                LOG.f(TAG, "This request is cancelled because of IOException");
                this.removeThis(HttpClientThread.RESPONSE.IO_EXCEPTION);
            }
        }
    }

    /**
     * Message.obtain takes a pooled Message. arg1 holds the RESPONSE code and obj holds this
     * thread, so the listener can read the response and the request id. With no listener the
     * outcome is dropped.
     */
    private void removeThis(int responseType) {
        if (mHttpClientResponseListener != null) {
            Message message = Message.obtain();
            message.arg1 = responseType;
            message.obj = this;
            mHttpClientResponseListener.onResponse(message);
        }
    }

    /**
     * Callback to inform the caller about the arrival of a valid response
     */
    private void responseOK() {
        if (mHttpClientResponseListener != null) {
            Message message = Message.obtain();
            message.arg1 = HttpClientThread.RESPONSE.OK;
            message.obj = this;
            mHttpClientResponseListener.onResponse(message);
        }
    }

    /**
     * Does not abort or interrupt the request; it only changes how a finished response is
     * reported.
     */
    public void close() {
        mbClosed = true;
    }

    public boolean isClosed() {
        return mbClosed;
    }

    /**
     * Always returns the same object, created together with this thread.
     */
    public Object getThreadLock() {
        return threadLock;
    }

    /**
     * The response types available to be tested and/or inspected upon return,
     * in the <code>HttpClientResponseListener</code>
     */
    public static final class RESPONSE {
        /**
         * To be used when the HttpClient responded with succes
         */
        public static final int OK = 1;

        /**
         * To be used when an mHttpUriRequest was cancelled before completion
         */
        public static final int CANCELLED = 2;

        /**
         * To be used when an exception occured along execution
         */
        public static final int IO_EXCEPTION = 3;

    }
}
