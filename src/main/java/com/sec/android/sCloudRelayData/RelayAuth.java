/*
 * Gathers the authentication data the relay needs, one dispatched task at a time.
 * prepareAuthInformation runs the steps in order: check or request a token, register for SPP, then
 * fetch user info. After each dispatch it calls RelayUtil.waitOn(ctid), which pairs with the
 * RelayUtil.notifyOn(ctid) that ends each callback chain. The callbacks write into the shared
 * AuthDataManager singleton, using codes its acquire methods return. getAuthInformation runs that
 * sequence, reports the outcome with command 8 and returns the stored values as a Bundle.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sec.android.sCloudRelayData.auth.AuthDataManager;
import com.sec.android.sCloudRelayData.relay.RelayDispatcher;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudRelayData.tasks.AccessTokenTask;
import com.sec.android.sCloudRelayData.tasks.ApiTask;
import com.sec.android.sCloudRelayData.tasks.AccountTask;
import com.sec.android.sCloudRelayData.tasks.SppPushTask;
import com.sec.android.sCloudSync.support.DataSyncLog;

public class RelayAuth {
	/**
	 * Returns a Bundle with "status", "userId", "regId", "accessToken", "baseUrl" and "baseUrl2",
	 * read from AuthDataManager after preparation and the command 8 report have finished.
	 */
	public static Bundle getAuthInformation(Context context, String ctid) {
        final String TAG = "RelayTask";
		
		DataSyncLog.debug(TAG, "getAuthInformation" + " CTID : " + ctid);
		AuthDataManager dataManager = AuthDataManager.getInstance();
		prepareAuthInformation(TAG, context, ctid);

		ApiTask task = new ApiTask();
		Intent intent = new Intent();
		intent.putExtra("command", 8);
		intent.putExtra("trigger", "event");
		intent.putExtra("ctid", ctid);
		
		// The result extra is "r" when state is 0 and otherwise "e" followed by the state; for
		// example, state 3001 gives "e3001".
		intent.putExtra("result", (dataManager.getState() == 0)? "r" : "e" + dataManager.getState());
		RelayDispatcher.dispatch(context, intent, task, RelayService.policy, new CloudPrepareCallback(ctid, dataManager));
		RelayUtil.waitOn(ctid);
		
		DataSyncLog.verbose(TAG, "getAuthInformation Finished : " + ctid
				+ "\nstatus : " + dataManager.getState()
				+ "\nuserId : " + dataManager.getUserId(context)
				+ "\nregId : " + dataManager.getDid(context)
				+ "\nbaseUrl : " + dataManager.getBaseUrl(context)
				+ "\nbaseUrl2 : " + dataManager.getBaseUrl2(context));
		
		Bundle bundle = new Bundle();
		bundle.putInt("status", dataManager.getState());
		bundle.putString("userId", dataManager.getUserId(context));
		bundle.putString("regId", dataManager.getDid(context));
		bundle.putString("accessToken", dataManager.getAccessToken(context));
		bundle.putString("baseUrl", dataManager.getBaseUrl(context));
		bundle.putString("baseUrl2", dataManager.getBaseUrl2(context));
		
		
		// CloudPrepareCallback sets 3001 when the command 8 reply fails. resetAll runs after the
		// Bundle is filled, so the Bundle keeps the strings that were read before clearing.
		if (dataManager.getState() == 3001)
		{
			DataSyncLog.error(TAG, "prepare failed. clear data manager");
			AuthDataManager.getInstance().resetAll(context);
		}
		
		return bundle;
	}
	
	
	/**
	 * Each waitOn here is matched by one notifyOn from the callback chain of the dispatch just
	 * before it. A skipped step dispatches nothing and does not wait.
	 */
	public static void prepareAuthInformation(final String TAG, Context context, String ctid){
		DataSyncLog.verbose(TAG, "prepareAuthInformation - Start : " + ctid + ", Thread : " + Thread.currentThread().getId() + "-" + Thread.currentThread().getName());
		
		AuthDataManager dataManager = AuthDataManager.getInstance();
		
		final ResultHolder resultHolder = new ResultHolder();
		boolean needSamsungAccount = isSamsungAccountInstalled(context);
		// This single Intent is reused for every dispatch in the method, and each step overwrites
		// the "command" extra set by the step before.
		Intent intent = new Intent();

			// When a token is stored, only its validity is checked (command 1); ValidTokenCallback
			// requests a replacement if the check fails.
			if (dataManager.hasAccessToken(context)) {
			ApiTask task = new ApiTask();
			intent.putExtra("command", 1);	
			RelayDispatcher.dispatch(context, intent, task, RelayService.policy, new ValidTokenCallback(TAG, ctid, needSamsungAccount, dataManager, resultHolder));
		} 
		// request access token
		else {
			if (needSamsungAccount) {
				requestSamsungAccountToken(TAG, context, dataManager, ctid, resultHolder);
			} else {
				// The int from acquireAccessToken goes to RequestTokenTaskCallback, which hands it
				// back to commitAccessToken.
				int code = dataManager.acquireAccessToken();
				RelayDispatcher.dispatch(context, intent, AccessTokenTask.getInstance(), AccessTokenTask.policy, new RequestTokenTaskCallback(TAG, dataManager, code, ctid));				
			}
		}
		
		RelayUtil.waitOn(ctid);

		// register to SPP push
		if (dataManager.hasAccessToken(context)) {
			DataSyncLog.verbose(TAG, "REGIST_SPP - 1");
			DataSyncLog.verbose(TAG, "CheckDID : " + ctid + ", Did : " + dataManager.getDid(context));
			DataSyncLog.verbose(TAG, "REGIST_SPP - 2");
			// When a did is already stored, registration and its wait are skipped.
			if (!dataManager.hasDid(context)) {
				DataSyncLog.verbose(TAG, "REGIST_SPP - 3");
				int code = dataManager.acquireDid();
				DataSyncLog.verbose(TAG, "REGIST_SPP - 4");
				SppPushTask task = SppPushTask.getInstance(2);
				intent.putExtra("command", 2);
				
				RelayDispatcher.dispatch(context, intent, task, RelayService.policy, new RegisterSppCallback(TAG, dataManager, code, ctid));
				DataSyncLog.verbose(TAG, "REGIST_SPP - 5");
				RelayUtil.waitOn(ctid);
			}
			
			// Checked again after registration, because RegisterSppCallback commits whatever did
			// the reply held.
			if (dataManager.hasDid(context)) {
				// request user info and activate the cloud service
				DataSyncLog.verbose(TAG, "CheckUserId : " + ctid + ", userId : " + dataManager.getUserId(context));

				// All three codes are acquired even when only one value is missing, because
				// UserInfoCallback commits all three.
				if (!dataManager.hasUserId(context) || !dataManager.hasBaseUrl(context)) {
					int uidCode = dataManager.acquireUserId();
					int burlCode = dataManager.acquireBaseUrl();
					int burl2Code = dataManager.acquireBaseUrl2();
					
					ApiTask task = new ApiTask();
					intent.putExtra("command", 6);

					RelayDispatcher.dispatch(context, intent, task, RelayService.policy, new UserInfoCallback(TAG, dataManager, uidCode, burlCode, burl2Code, ctid));					
					RelayUtil.waitOn(ctid);
				} 

				// State becomes 0 only when the base URL, the token and isComplete all hold;
				// otherwise it keeps the last status a callback stored.
				if (dataManager.hasBaseUrl(context) && dataManager.hasAccessToken(context)) {
					if (dataManager.isComplete(context))
					{
						dataManager.setState(0);
					}
				}
			}
		}
	}

	

	/**
	 * Codes for both the token and the user id are acquired before dispatch, because TokenCallback
	 * commits both on success and on failure.
	 */
	static void requestSamsungAccountToken(final String TAG, Context context, AuthDataManager dataManager, String ctid, final ResultHolder resultHolder) {
		int tokenCode = dataManager.acquireAccessToken();
		int userIdCode = dataManager.acquireUserId();
		
		Intent intent = new Intent();
		AccountTask task = AccountTask.getInstance(0);
		intent.putExtra("command", 0);
		
		RelayDispatcher.dispatch(context, intent, task, AccountTask.policy, new TokenCallback(TAG, ctid, resultHolder, dataManager, tokenCode, userIdCode));
	}
	
	/**
	 * Sends the stored token as "expired_access_token" with "request_new_token" set to true;
	 * NewTokenCallback commits the replacement.
	 */
	static void refreshExpiredToken(final String TAG, Context context, AuthDataManager dataManager, String ctid, final ResultHolder resultHolder) {
		Intent intent = new Intent();
		
		String expiredToken = dataManager.getAccessToken(context);
		int userIdCode = dataManager.acquireUserId();
		int tokenCode = dataManager.acquireAccessToken();
		
		intent.putExtra("expired_access_token", expiredToken);
		intent.putExtra("request_new_token", true);
		intent.putExtra("command", 0);
		
		AccountTask task = AccountTask.getInstance(0);
		RelayDispatcher.dispatch(context, intent, task, AccountTask.policy, new NewTokenCallback(TAG, ctid, resultHolder, dataManager, tokenCode, userIdCode));
	}
	
	/**
	 * Returns the versionCode of the package named in the lookup. It returns -1 when
	 * PackageManager is null or the lookup throws.
	 */
	private static int getSamsungAccountVersion(Context context) {
		int result = -1;
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				PackageInfo sapInfo = pm.getPackageInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
				result = sapInfo.versionCode;
			}
			DataSyncLog.verbose("RelayTask", "SamsungAccount: v" + result);
		} catch (Exception e) {
			DataSyncLog.error("RelayTask", "Samsung Account is not installed");
		}
		return result;
	}
	
	public static boolean isSamsungAccountInstalled(Context context) {
		// True only for a version code of at least 200000; the failure value -1 is below that
		// bound.
		return getSamsungAccountVersion(context) >= 200000 && getSamsungAccountVersion(context) != -1;
	}
	
	
}
