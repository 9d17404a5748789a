/*
 * Callback through which HttpRequestThread reports each request's outcome to NetworkClient.
 */
package com.sec.android.sCloudSync.network;

import android.os.Message;

public interface ResponseHandler
{
    void handleMessage( Message message );
}
