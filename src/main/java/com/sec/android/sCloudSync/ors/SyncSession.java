/*
 * Shared state for one sync run: the auth manager, the ctid, and the current status number read by
 * requests. It also gives access to the KVS and ORS managers and to the service start/end calls.
 */
package com.sec.android.sCloudSync.ors;

import com.sec.android.sCloudSync.Auth.AuthManager;
import com.sec.android.sCloudSync.support.SyncException;
import com.sec.android.sCloudSync.kvs.KvsResponse;

public interface SyncSession {
	KvsResponse serviceStart(String trigger) throws SyncException;
	KvsResponse serviceEnd(boolean success, String message) throws SyncException;
	KvsApi getApi();
	void setStatus(int status);
	void setAuth(AuthManager auth);
	OrsServiceManager getOrsManager();
	void setCtid(String ctid);
	int getStatus();
	String getCtid();
	AuthManager getAuth();
}
