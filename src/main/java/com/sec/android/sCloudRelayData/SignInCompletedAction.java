/*
 * On sign-in completion, tags the run with a random 10-digit ctid and has RelayAuth prepare auth
 * information under that id. It then logs the resulting auth state, user id, registration id, base
 * URLs, and whether an access token exists.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

import com.sec.android.sCloudRelayData.auth.AuthDataManager;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudSync.support.DataSyncLog;

final class SignInCompletedAction implements RelayAction {
	@Override
	public void execute(Context context, Intent intent) {
		String ctid = RelayUtil.randomDigits(10);
		DataSyncLog.verbose("RelayService", "handleServiceAction - SIGN_IN_COMPLETED , CTID : " + ctid);
		
		AuthDataManager authManager = AuthDataManager.getInstance();
		// This runs before the log is built, so the getters below report the state that
		// prepareAuthInformation left behind.
		RelayAuth.prepareAuthInformation("RelayService", context, ctid);
		
		StringBuilder sb = new StringBuilder("SIGN_IN_COMPLETED Finished : ");
		sb.append(ctid);
		sb.append("\nstatus : ");
		sb.append(authManager.getState());
		sb.append("\nuserId : ");
		sb.append(authManager.getUserId(context));
		sb.append("\nregId : ");
		sb.append(authManager.getDid(context));
		sb.append("\naccessToken : ");
		// the token itself is never written to the log
		sb.append(authManager.getAccessToken(context) != null ? "****" : null);
		sb.append("\nbaseUrl : ");
		sb.append(authManager.getBaseUrl(context));
		sb.append("\nbaseUrl2 : ");
		sb.append(authManager.getBaseUrl2(context));
		
		DataSyncLog.verbose("RelayService", sb.toString());
	}
}
