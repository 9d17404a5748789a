/*
 * Contract for sources that load credentials into the AuthManager singleton and clear their own
 * state.
 */
package com.sec.android.sCloudSync.Auth;

import android.content.Context;

import com.sec.android.sCloudSync.support.SyncException;

public interface AuthProvider {

	public AuthManager fetchAuthInformation(Context context, String account,  boolean forceUpdate) throws SyncException;
	public void clear();

}
