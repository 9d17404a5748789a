/*
 * Status box that the token callbacks fill; it holds -1 until a reply is stored.
 */
package com.sec.android.sCloudRelayData;

class ResultHolder {
    int status = -1;
}
