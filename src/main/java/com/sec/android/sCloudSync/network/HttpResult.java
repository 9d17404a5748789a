/*
 * Holds the outcome of one request: a status code plus either a text body or an open stream for
 * binary content.
 */
package com.sec.android.sCloudSync.network;

import java.io.InputStream;

public final class HttpResult
{
    private int statusCode;
    private String body;
    private InputStream stream;

    public HttpResult()
    {
    }

    /**
     * Clears all three fields so that a reused instance keeps nothing from an earlier response.
     */
    public void reset()
    {
        statusCode = 0;
        body = null;
        stream = null;
    }

    public boolean hasStream()
    {
        return stream != null;
    }

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}

	public InputStream getStream() {
		return stream;
	}
}
