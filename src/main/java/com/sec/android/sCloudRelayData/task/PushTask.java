/*
 * Handles incoming push intents. It optionally forwards the intent to RelayService as an
 * acknowledgement and parses the "appData" extra as "&"-separated key=value pairs. From those
 * pairs it broadcasts commerce, backup-deleted or quota-warning intents and requests a sync for a
 * cid that has a known authority. One lazily created instance is shared, and its only state is the
 * fixed map from cid to content authority, filled in the constructor.
 */
package com.sec.android.sCloudRelayData.task;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.sCloudRelayData.RelayService;
import com.sec.android.sCloudRelayData.core.ITaskHandler;
import com.sec.android.sCloudRelayData.core.ITaskTrigger;
import com.sec.android.sCloudRelayData.core.TaskResult;
import com.sec.android.sCloudSync.Util.LOG;

import java.util.HashMap;

public class PushTask implements ITaskHandler {
	private static final String TAG = "PushTask";
	
	private static PushTask INSTANCE = null;
	/**
	 * Maps a push cid to a sync authority; it holds one entry, set in the constructor.
	 */
	private HashMap<String, String> authorityMap;
	
	private PushTask(Context context) {
		authorityMap = new HashMap<String, String>();
		authorityMap.put("gr3k9outd1", "com.samsung.android.SmartClip");
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized PushTask getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new PushTask(context);
		}
		return INSTANCE;
	}
	
	@Override
	public String getTag() {
		return TAG;
	}
	
	@Override
	public void onTimeout(Context context, Intent intent) {
	}
	
	@Override
	public boolean hasPrepare() {
		return false;
	}
	@Override
	public boolean prepare(int taskID, ITaskTrigger pollTrigger, Context context, Intent intent) {
		return false;
	}
	@Override
	public TaskResult doJob(Context context, Intent intent) {
		return appIdInfoReceiver(context, intent);
	}
	
	private TaskResult appIdInfoReceiver(Context context, Intent intent) {

		TaskResult result = new TaskResult();
		LOG.i(TAG, "AppIdInfoReceiver(Intent intent, Context context)");
		LOG.f(TAG, "====PUSH MSG RECEIVED!====");
		String mAppId = intent.getStringExtra("appId");
		String mMessage = intent.getStringExtra("msg");
		boolean bAck = intent.getBooleanExtra("ack", false);
		String mData = intent.getStringExtra("appData");
		String mNoti = intent.getStringExtra("notificationId");
		HashMap<String, String> mDataMap = new HashMap<String, String>();
		
		LOG.d(TAG, "Received MSG = " + mMessage);
		LOG.d(TAG, "Received APP_ID = " + mAppId);
		LOG.d(TAG, "Received APP Data = " + mData);
		LOG.d(TAG, "Required ackowldgement? = " + bAck);
		LOG.d(TAG, "Received Notification ID = " + mNoti);
		
		// when needed, reply ACK to SPP
		if (bAck) {
			// The received intent itself is redirected, so RelayService receives every extra of
			// the push.
			intent.setClass(context, RelayService.class);
			intent.setAction("NOTIFY_ACK_SPP");
			context.startService(intent);
		}
		
		// Without app data nothing is parsed and failure is reported, although the acknowledgement
		// above has already been sent.
		if (mData == null) {
			LOG.f(TAG, "==========APP DATA MISSING==================");
			result.setSucceeded(false);
			return result;
		}
		
		String[] mDataTemp = mData.split("&");
		
		for(int i=0; i<mDataTemp.length;i++){
			// Example: "cid=BNRCLEAR&flag" gives cid mapped to BNRCLEAR and flag mapped to "";
			// "a=b=c" keeps only "b"; with duplicate keys the later value wins.
			String[] splitTemp = mDataTemp[i].split("=");
			if(splitTemp.length>1){
				mDataMap.put(splitTemp[0], splitTemp[1]);
			}
			else mDataMap.put(splitTemp[0],"");
		}
		
		String mCID = mDataMap.get("cid");
		String authority = authorityMap.get(mCID);
		
		// Positions are found in the raw string and checked with > 0, so "x=1&commerce=7" counts
		// as a purchase while a string starting with "commerce=7" does not.
		int commercePos = mData.indexOf("commerce=");
		int extraPos = mData.indexOf("extra=");
		if (commercePos > 0){			
			LOG.f(TAG, "==========PURCHASE REQUESTED ==================");
			String mCommerce = mDataMap.get("commerce");
			
			LOG.i(TAG, "value of mCommerce : "+ mCommerce);
			
			Intent intentCommerce = new Intent("com.sec.android.scloud.commerce");
			intentCommerce.putExtra("CODE", mCommerce);
			
			if(extraPos > 0) {
				String mExtra = mDataMap.get("extra");
				LOG.i(TAG, "value of mExtra : "+ mExtra);
				intentCommerce.putExtra("EXTRA", mExtra);
			}
			context.sendBroadcast(intentCommerce);
		}
		
		// A cid of any value reaches getUserName; a sync is requested only when an account exists
		// and the cid maps to an authority.
		if(mDataMap.containsKey("cid")){
			if("BNRCLEAR".equals(mCID)){
				LOG.f(TAG, "==========BACKUP DELETED==================");
				Intent intentBNRClear = new Intent("com.sec.android.sCloudBackup.BACKUP_DELETED");
				context.sendBroadcast(intentBNRClear);
			}
			if("100MWARN".equals(mCID)){
				LOG.f(TAG, "==========QUOTA WARNING==================");
				Intent intent100MWarn = new Intent("com.sec.android.sCloudQuota.QUOTA_WARNING");
				context.sendBroadcast(intent100MWarn);
			}
			
			String mUserName = getUserName(context);
			Bundle bundle = new Bundle();
			if (mUserName != null && authority != null) {
				Account account = new Account(mUserName,"com.osp.app.signin");			
				LOG.f(TAG, "== Request Sync to : " + authority );
				bundle.putString("trigger", "sync_push");
				ContentResolver.requestSync(account , authority, bundle);
			} else {
				LOG.f(TAG, "==========CID REQUESTED UNKNOWN==================");				
			}
		}
		// Success is reported whenever app data was present, whether or not any key matched.
		result.setSucceeded(true);
		return result;
	}
	
	/**
	 * Returns the first account name of that type, or null when there is none or the context is
	 * null.
	 */
	private String getUserName(Context context) {
		LOG.i(TAG, "getUserName(Context context)");
    	String account = null;
    	if (context != null) {
    		AccountManager am = AccountManager.get(context);
        	Account[] accounts  = am.getAccountsByType("com.osp.app.signin");
            if (accounts.length>=1) {
            	account = accounts[0].name;
            }
    	}
        return account;
    }
}
