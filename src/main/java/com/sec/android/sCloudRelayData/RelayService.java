/*
 * Started service that turns relay intents into work. onStartCommand rejects a null intent,
 * devices where account sync is not allowed, and China models whose data use was not confirmed;
 * otherwise it looks up the RelayAction registered for the intent's action and runs it on a new
 * thread. The static block fills that action map once per class load, and the shared policy field
 * is the RelayConfig that dispatching actions pass to RelayDispatcher. Binding returns null, and
 * every path returns START_NOT_STICKY.
 */
package com.sec.android.sCloudRelayData;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.app.pinboard.ui.PinboardPreferences;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.sec.android.sCloudRelayData.relay.RelayConfig;
import com.sec.android.sCloudSync.support.DataSyncLog;

import java.util.HashMap;
import java.util.Map;

public class RelayService extends Service {

	/**
	 * Public and mutable; actions read it at dispatch time, so replacing it affects later
	 * dispatches.
	 */
	public static RelayConfig policy = new RelayConfigDefault();
	/**
	 * Keyed by intent action string; filled only in the static block and read from onStartCommand.
	 */
	private static final Map<String, RelayAction> actionMap = new HashMap<>();

 	@Override
    public IBinder onBind(Intent intent) {
        DataSyncLog.info("RelayService", "onBind(Intent arg0)");

        return null;
    }

    @Override
	public void onCreate() {
    	DataSyncLog.debug("RelayService", "onCreate()");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
    	DataSyncLog.debug("RelayService", "onDestroy()");
		super.onDestroy();
	}

	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {

		if(intent == null) {
			DataSyncLog.error("RelayService", "RelayService started!! BUT intent is null");
			return START_NOT_STICKY;
		}

        // && binds tighter than ||, so this rejects any device where sync is not allowed, or a
        // China model without confirmed data use.
        if(!FeatureUtils.isAccountSyncAllowed(this) || FeatureUtils.isChina() && !PinboardPreferences.isDataConfirmed(this)){
			DataSyncLog.error("RelayService", "China models can not use RelayService without notice");
			return START_NOT_STICKY;
		}

	    super.onStartCommand(intent, flags, startId);
        DataSyncLog.info("RelayService", "RelayService Started!! : " + intent.getAction() );
        
        // An unmapped action yields null; the runnable then does nothing, but a thread is still
        // started.
        RelayAction action = actionMap.get(intent.getAction());
        ServiceActionRunnable runnable =  new ServiceActionRunnable(this, action, intent);
        Thread thread = new Thread(runnable, "SERVICE_THREAD");
        thread.start();
        
        return START_NOT_STICKY;
    }

	static
	{
		actionMap.put("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED", new SignInCompletedAction());
		actionMap.put("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED", new DeregisterSppAction());
		actionMap.put("REQUEST_GET_USER_INFO", new RequestUserInfoAction());
		actionMap.put("NOTIFY_ACK_SPP", new NotifyAckSppAction());
		actionMap.put("com.msc.action.samsungaccount.response.BackGroundSignin", new BackgroundSigninAction());
		actionMap.put("com.sec.spp.RegistrationChangedAction", new RegistrationChangedAction());
		// Intents whose action equals this app ID string are routed to PushIntentAction.
		actionMap.put("YOUR_SPP_APP_ID", new PushIntentAction());
	}
}
