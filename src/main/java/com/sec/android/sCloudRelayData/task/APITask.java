/*
 * Runs relay account requests chosen by an integer "command" extra: a token check, a user info
 * lookup with server address choice, proxy activation and a prepare call. Each request builds its
 * parameters from the stored access token and identifiers in AuthDataManager, plus a device
 * snapshot from getDeviceInformation. Each sends one HTTP call through NetworkUtil and marks its
 * TaskResult succeeded only on status 200. The user info path also parses region address lists
 * from the response and narrows them with smartServerFilter to two base URLs, which it returns in
 * the result. The class keeps no state between calls.
 */
package com.sec.android.sCloudRelayData.task;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sec.android.sCloudRelayData.common.RelayConstants;
import com.sec.android.sCloudRelayData.core.ITaskHandler;
import com.sec.android.sCloudRelayData.core.ITaskTrigger;
import com.sec.android.sCloudRelayData.core.TaskResult;
import com.sec.android.sCloudRelayData.data.AuthDataManager;
import com.sec.android.sCloudRelayData.util.NetworkUtil;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudSync.Util.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class APITask implements ITaskHandler {
	
	private static final String TAG = "APITask";
	
	@Override
	public void onTimeout(Context context, Intent intent) {
	}

	@Override
	public boolean hasPrepare() {
		// There is no preparation step, and prepare below likewise does nothing and returns false.
		return false;
	}

	@Override
	public boolean prepare(int taskID, ITaskTrigger pollTrigger, Context context,
			Intent intent) {
		return false;
	}

	@Override
	public TaskResult doJob(Context context, Intent intent) {
		try {
			// A missing "command" extra reads as 0, which matches no case, so doJob returns a
			// fresh TaskResult without setting success.
			int command = intent.getIntExtra("command", 0);
			switch (command) {
			case 1 :
				return requestIsValid(context);
			case 6 :
				return requestGetUserInfo(context);
			case 5 :
				return registerProxyServer(context);
			case 8 :
				return requestPrepare(context, intent);
			default : 
				
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new TaskResult();
	}
	
	private TaskResult requestGetUserInfo(Context context) {
		// The result starts without success set; only the full parse path after a 200 status marks
		// it succeeded.
		TaskResult result = new TaskResult();
		String token = AuthDataManager.getInstance().getAccessToken(context);
		
		DeviceInfo device = getDeviceInformation(context);
	    LOG.d(TAG, "requestGetUserInfo");
	    String url = "https://auth.example/auth/oauth2/getuserinfo";
	    String user_id = "";
	    String baseUrl = "";
	    String baseUrl2 = "";
	   
	    Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", token);
	    params.put("client_id", "YOUR_CLIENT_ID");
	    // mcc and mnc come from the registered network operator and are empty strings on CDMA
	    // phones or when no operator is known.
	    params.put("mcc", device.registeredCC);
	    params.put("mnc", device.registeredMNC);
	    HttpResponse response = NetworkUtil.get(url, params);	
	    // When NetworkUtil.get returns null, the result is returned without success.
	    if (response != null ) {	    	
			int status = response.getStatusLine().getStatusCode();
			LOG.i(TAG, "status =" + status);
			if (status == 200) {
				HttpEntity entity = response.getEntity();
				try {
					String responseStr = EntityUtils.toString(entity);
					JSONObject myJSON=new JSONObject(responseStr) ;
				    // getString throws when "uid" is absent, which jumps to the catch and leaves
				    // the result unsucceeded.
				    user_id = myJSON.getString("uid");
				    
				    Map<String, String> urlMap = getBaseURLfromResp(responseStr);
					// The first address becomes the primary base URL and the second the backup; a
					// single address fills both slots.
					List<String> base_url = smartServerFilter(device, urlMap);
					// If the list is empty, both base URLs stay empty strings, but the result is
					// still marked succeeded below.
					if (base_url != null && !base_url.isEmpty()) {
						if (base_url.size() < 2) {
							baseUrl = "https://" + base_url.get(0);
							baseUrl2 = "https://" + base_url.get(0);
						} else {
							baseUrl = "https://" + base_url.get(0);
							baseUrl2 = "https://" + base_url.get(1);
						}
					} 		
					LOG.d(TAG, "requestGetUserInfo : userId=" + user_id +", baseUrl=" + baseUrl + ", baseUrl2=" + baseUrl2);	
					
					result.putStringData("user_id", user_id);
					result.putStringData("base_url", baseUrl);
					result.putStringData("base_url2", baseUrl2);
					result.setSucceeded(true);
					// Success is already set at this point, so an exception while consuming the
					// entity is caught and the result stays succeeded.
					if (entity != null) {
						entity.consumeContent();
					}
					LOG.d(TAG, "response =" + responseStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Posts a JSON activation body built from the stored uid and did and from device details to
	 * the base URL plus "/service/activate", with the access token in the query string; only
	 * status 200 counts as success.
	 */
	private TaskResult registerProxyServer(Context context) {
		LOG.i(TAG, "registerProxyServer");
		TaskResult result = new TaskResult();
		AuthDataManager manager = AuthDataManager.getInstance();
		String did = manager.getDid(context);
		String userId = manager.getUserId(context);
		String baseUrl = manager.getBaseUrl(context);
		String accessToken = manager.getAccessToken(context);
		DeviceInfo mDeviceInfo = getDeviceInformation(context);
		JSONObject reg_proxyjson = new JSONObject();
		JSONObject pushInfo = new JSONObject();
		
		String jsonstring = "";
		try{
			reg_proxyjson.put("uid", userId);
			reg_proxyjson.put("account", mDeviceInfo.account);
			reg_proxyjson.put("appid", "YOUR_CLIENT_ID");
			reg_proxyjson.put("manufacturer", mDeviceInfo.manufacturer);
			reg_proxyjson.put("model", mDeviceInfo.model);
			// A missing IMEI is sent as an empty string so that the key is always present, whereas
			// org.json put drops a key whose value is null, such as a null account.
			if (mDeviceInfo.IMEI != null) 
				reg_proxyjson.put("imei", mDeviceInfo.IMEI);
			else
				reg_proxyjson.put("imei", "");
			reg_proxyjson.put("deviceType", mDeviceInfo.deviceType);
			reg_proxyjson.put("macAddress", mDeviceInfo.macAddress);
			pushInfo.put("push_type", "SPP");
			pushInfo.put("push_appid", "YOUR_PUSH_APP_ID");
			// The push token sent is the stored did value.
			pushInfo.put("push_token", did);
			reg_proxyjson.put("pushInfo", pushInfo);
			// If building the JSON throws, jsonstring stays empty and the empty body is still
			// posted.
			jsonstring= reg_proxyjson.toString();
		}catch (Exception e) {
			e.printStackTrace();
		}	 
		 
		String url;
		LOG.i(TAG, "registerProxyServer() Base URL = "+ baseUrl);
		if (baseUrl != null) {
			url = baseUrl + "/service/activate" + "?access_token=" + accessToken;
		} else {
			url = RelayConstants.baseURL.get(0) + "/service/activate" + "?access_token=" + accessToken;
		}
		
		HttpResponse response = NetworkUtil.post(url, jsonstring,"application/json;Charset=utf-8");
		if (response != null) {
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			try {
				// The body is read and logged whatever the status, and read errors are caught
				// without affecting the status check below.
				String responseStr = EntityUtils.toString(entity);
				LOG.i(TAG, "responseStr =" + responseStr);
				if (entity != null) {
					entity.consumeContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			LOG.i(TAG, "status =" + status);
			if (status == 200) {
				result.setSucceeded(true);
			}
		}		
		return result;				
	}	
	
	/**
	 * Forwards the ctid, trigger and result extras from the intent, together with the stored
	 * token, uid and did and the client device id, as GET parameters; only status 200 counts as
	 * success.
	 */
	private TaskResult requestPrepare(Context context, Intent intent) {
		
		TaskResult result = new TaskResult();
		// An absent extra is null and is put into params as a null value.
		String ctid = intent.getStringExtra("ctid");
		String trigger = intent.getStringExtra("trigger");
		String resultStr = intent.getStringExtra("result");
		
		LOG.i(TAG, "requestPrepare ");
		
		String token = AuthDataManager.getInstance().getAccessToken(context);
		String userId = AuthDataManager.getInstance().getUserId(context);
		String cid = "YOUR_CLIENT_ID";
		String cdid = RelayUtil.getClientDeviceId(context);
		String did = AuthDataManager.getInstance().getDid(context);
	    
	    String url = "https://auth.example/cloud/prepare";
	   
	    Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", token);
		params.put("uid", userId);      
		params.put("cid", cid);
		params.put("cdid", cdid); 
		params.put("trigger", trigger); 
		params.put("ctid", ctid);
		params.put("did", did);
		params.put("result", resultStr);
	    HttpResponse response = NetworkUtil.get(url, params);
	     
	    if (response != null ) {
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			try {
				String responseStr = EntityUtils.toString(entity);
				LOG.i(TAG, "responseStr =" + responseStr);
				if (entity != null) {
					entity.consumeContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			LOG.i(TAG, "status =" + status);
			if (status == 200) {
				result.setSucceeded(true);
			}
		}		
		return result;
	}
	
	
	/**
	 * Success requires status 200 and a "uid" field that is present and not equal to "OOPSUID".
	 */
	private TaskResult requestIsValid(Context context) {
		TaskResult result = new TaskResult();
		DeviceInfo Mdevice = getDeviceInformation(context);
		LOG.i(TAG, "requestIsValid ");
		
		String token = AuthDataManager.getInstance().getAccessToken(context);
	    LOG.d(TAG, "requestIsValid");
	    String url = "https://auth.example/auth/oauth2/isvalidtoken";
	   
	    Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", token);
	    params.put("client_id", "YOUR_CLIENT_ID");
	    params.put("mcc", Mdevice.registeredCC);
	    params.put("mnc", Mdevice.registeredMNC);
	    HttpResponse httpResponse = NetworkUtil.get(url, params);
	   
	    if (httpResponse != null ) {
			int status = httpResponse.getStatusLine().getStatusCode();
			LOG.i(TAG, "status =" + status);
			HttpEntity entity = httpResponse.getEntity();
			try {
				String responseStr = EntityUtils.toString(entity); 
				LOG.i(TAG, "responseStr =" + responseStr);
				if (entity != null) {
					entity.consumeContent();
				}
				
				// Parsing happens after the entity is consumed; a body that is not JSON throws
				// into the catch and leaves the result unsucceeded.
				JSONObject json = new JSONObject(responseStr);
				// Example: status 200 with {"uid":"OOPSUID"} fails, status 200 with {"uid":"abc"}
				// succeeds, and status 401 fails whatever the body contains.
				if (status == 200 && json.has("uid") && !"OOPSUID".equals(json.getString("uid"))) {
					result.setSucceeded(true);
				} 
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} 
		return result;
	}
	
	/**
	 * Builds a snapshot from the telephony, wifi, account and connectivity services; the country,
	 * network and operator fields are all set to strings, empty when unknown, so callers can use
	 * them as request parameters directly.
	 */
	private DeviceInfo getDeviceInformation(Context context) {
		
		LOG.i(TAG, "getDeviceInformation");
			
		TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifi = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
		WifiInfo wifiInfo = wifi.getConnectionInfo();	
		AccountManager am = AccountManager.get(context);
		Account[] accounts = am.getAccountsByType("com.osp.app.signin");
		
		ConnectivityManager connMgr =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		
		DeviceInfo device = new DeviceInfo();		
		device.macAddress = wifiInfo.getMacAddress();
		device.manufacturer = "Samsung";
		device.model = Build.MODEL;
		device.IMEI = mTelephony.getDeviceId();
		// With no active network the log reports the type as -1, and the field keeps whatever
		// DeviceInfo initialises it to.
		if(networkInfo != null)
			device.networktype = networkInfo.getType();
		else
			LOG.e(TAG, "networkInfo is null, network type is -1");
		String type = "";
		
		// A model prefix starting with "s" or a present IMEI marks a phone
		if(device.model != null && device.model.contains("-")) {
			// Example: model "sm-g900" gives the prefix "sm", which starts with "s", so it is a
			// Phone whatever the IMEI; "GT-I9300" gives "GT", which does not match lowercase "s",
			// so the IMEI decides.
			int curPos = device.model.indexOf("-");
			type = device.model.substring(0,curPos);
			if(type.startsWith("s")){
				device.deviceType ="Phone";
			} else {
				if(device.IMEI != null) device.deviceType ="Phone"; else device.deviceType ="Wifi";
			}
		} else {
			if(device.IMEI != null) device.deviceType ="Phone"; else device.deviceType ="Wifi";
		}
				
	    // Only the first account of that type is used, and with none the account is null.
	    if(accounts.length < 1) device.account = null; else device.account = accounts[0].name;	    
	    // CDMA phones leave the SIM based MCC and MNC values empty
		if(mTelephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			device.deviceCC = "";
			device.deviceMNC = "";
			device.deviceIMSI = "";
		}
		else {
	    	if(mTelephony.getSimState() == TelephonyManager.SIM_STATE_READY) {
			  	// A length of at least 3 is required before substring(0, 3); a 3-character
			  	// operator gives an empty MNC.
			  	if(mTelephony.getSimOperator() != null && mTelephony.getSimOperator().length() >= 3) {
			  		String imsi = mTelephony.getSimOperator();					
					// Example: operator "310260" gives deviceCC "310" and deviceMNC "260", and
					// deviceIMSI holds the whole operator string.
					device.deviceCC  = imsi.substring(0, 3);
					if(device.deviceCC == null) device.deviceCC = "";
					device.deviceMNC  = imsi.substring(3);
					if(device.deviceMNC == null) device.deviceMNC = "";
					device.deviceIMSI = imsi;				
			  	} else {
			  		device.deviceCC = "";
					device.deviceMNC = "";
					device.deviceIMSI = "";
			  	}
	    	 } else {
	    		 device.deviceCC = "";
				 device.deviceMNC = "";
				 device.deviceIMSI = "";
	    	 }
		}
		// CDMA phones leave the network operator values empty
		if(mTelephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			device.registeredCC = "";
			device.registeredMNC = "";
			device.registeredNetwork= "";
		}
   	    else {		
		  	// Same split for the registered network operator; a non-empty registeredNetwork later
		  	// makes smartServerFilter prefer the mcc region.
		  	if(mTelephony.getNetworkOperator() != null && mTelephony.getNetworkOperator().length() >= 3) {		  	
		  		String netopp = mTelephony.getNetworkOperator();				
				device.registeredCC = netopp.substring(0, 3);
				if(device.registeredCC == null) device.registeredCC = "";
				device.registeredMNC = netopp.substring(3);
				if(device.registeredMNC == null) device.registeredMNC = "";
				device.registeredNetwork = netopp;
		  	} else {
		  		device.registeredCC = "";
				device.registeredMNC = "";
				device.registeredNetwork = "";
		  	}	  
		}
		return device;
	}
	
	@Override
	public String getTag() {
		return TAG;
	}
	
	/**
	 * Collects the first "address" of each "primary" and "secondary" array under the user, mcc and
	 * ip region objects, under keys such as "gld_user_region_1" and "gld_user_region_2".
	 */
	private Map<String, String> getBaseURLfromResp(String response) {
		LOG.i(TAG, "getBaseURLfromResp(String response)");
		Map<String, String> urlMap = new HashMap<String, String>();
	 
		JSONTokener tokener = new JSONTokener(response);
		try {
			JSONObject regions = new JSONObject(tokener);
			JSONObject defaultRegion = regions.optJSONObject("gld_user_region");
			// result and secondary only feed the log lines.
			String result = "";
			String secondary = "";
			
			if (defaultRegion != null) {
				// getJSONArray throws if either array is missing, which jumps to the catch, so the
				// map holds only the keys gathered before that point.
				JSONArray primaryRegion = defaultRegion.getJSONArray("primary");
				JSONArray secondaryRegion = defaultRegion.getJSONArray("secondary");
				LOG.i(TAG, "Primary Region = " + primaryRegion.toString(4));
				if (primaryRegion.length() > 0){
					result = primaryRegion.getJSONObject(0).getString("address");
					urlMap.put("gld_user_region_1", primaryRegion.getJSONObject(0).getString("address"));
					LOG.i(TAG, "=====BASE URL(user_region 1) =====: " + result);
				}
				if (secondaryRegion.length() > 0 ){
					secondary = secondaryRegion.getJSONObject(0).getString("address");
					urlMap.put("gld_user_region_2", secondaryRegion.getJSONObject(0).getString("address"));
					LOG.d(TAG, "=====BASE URL(user_region 2) =====: " + secondary);
				}
			}	
			
			defaultRegion = regions.optJSONObject("gld_mcc_region");
			if (defaultRegion != null) { 
				JSONArray primaryRegion = defaultRegion.getJSONArray("primary");
				JSONArray secondaryRegion = defaultRegion.getJSONArray("secondary");
				if (primaryRegion.length() > 0){
					result = primaryRegion.getJSONObject(0).getString("address");					
					urlMap.put("gld_mcc_region_1", primaryRegion.getJSONObject(0).getString("address"));
					LOG.d(TAG, "=====BASE URL(mcc) =====: "+ result);
				}
				if(secondaryRegion.length() > 0 ){
					secondary = secondaryRegion.getJSONObject(0).getString("address");
					urlMap.put("gld_mcc_region_2", secondaryRegion.getJSONObject(0).getString("address"));
					LOG.d(TAG, "=====BASE URL(mcc 2) =====: " + secondary);					
				}
			}
			
			defaultRegion = regions.optJSONObject("gld_ip_region");
			if (defaultRegion != null) {
				JSONArray primaryRegion = defaultRegion.getJSONArray("primary");
				JSONArray secondaryRegion = defaultRegion.getJSONArray("secondary");
				if (primaryRegion.length() > 0 ){
					result = primaryRegion.getJSONObject(0).getString("address");
					urlMap.put("gld_ip_region_1", primaryRegion.getJSONObject(0).getString("address"));
					LOG.d(TAG, "=====BASE URL(ip) =====: " + result);
				}
				if (secondaryRegion.length() > 0 ){
					secondary = secondaryRegion.getJSONObject(0).getString("address");
					urlMap.put("gld_ip_region_2", secondaryRegion.getJSONObject(0).getString("address"));				
					LOG.d(TAG, "=====BASE URL(ip 2) =====: " + secondary);
				}
			}
		} catch (JSONException e) {
			LOG.i(TAG, "====GLD ERROR====");
		}
		return urlMap;
	}
	
	// Picks the primary and secondary proxy addresses from the GLD regions by the device's network state
	private List<String> smartServerFilter(DeviceInfo device, Map<String, String> urlMap) {
		// Preference order: a registered operator takes the mcc pair, or the user pair if there is
		// no mcc primary. On Wi-Fi, a SIM operator takes the mcc pair; otherwise an ip primary
		// that differs from the user primary takes the ip pair, and failing that the user pair is
		// used.
		LOG.i(TAG, "smartServerFilter()");
		List<String> resultList = new ArrayList<String>();
		String imsiMap_p = "";
		String imsiMap_s = "";
		String defaultMap_p = "";
		String defaultMap_s = "";
		String ipMap_p = "";
		String ipMap_s = "";

		
		// An empty map, meaning no region was parsed, falls to the fixed pair of default hosts in
		// the else branch.
		if (urlMap.size() > 0) {
			imsiMap_p = urlMap.get("gld_mcc_region_1");
			imsiMap_s = urlMap.get("gld_mcc_region_2");
			defaultMap_p = urlMap.get("gld_user_region_1");
			defaultMap_s = urlMap.get("gld_user_region_2");
			ipMap_p = urlMap.get("gld_ip_region_1");
			ipMap_s = urlMap.get("gld_ip_region_2");
				
			// A null device also gets the fixed default pair.
			if (device == null) {
				resultList.add("eu.proxy.example");
				resultList.add("eu1.proxy.example");
			} else if (device.registeredNetwork != null && device.registeredNetwork.length() >= 1) {
				if (imsiMap_p != null) {
					resultList.add(imsiMap_p);
					resultList.add(imsiMap_s);
				} else {
					resultList.add(defaultMap_p);
					resultList.add(defaultMap_s);
				}
			} else if (device.networktype == ConnectivityManager.TYPE_WIFI) {
				if (device.deviceIMSI != null && !device.deviceIMSI.isEmpty()) {
					resultList.add(imsiMap_p);
					resultList.add(imsiMap_s);
				} else if ( (ipMap_p != null) && !ipMap_p.equals(defaultMap_p)) {
					resultList.add(ipMap_p);
					resultList.add(ipMap_s);
				} else {
					resultList.add(defaultMap_p);
					resultList.add(defaultMap_s);
				}
			} else {
				resultList.add(defaultMap_p);
				resultList.add(defaultMap_s);
			}
		} else { // GLD info is empty
			resultList.add("eu.proxy.example");
			resultList.add("eu1.proxy.example");
		}
		// Each branch adds exactly two entries, and an entry is null when its map key was absent.
		return resultList;
	} // END of smartServerFilter()
	
}
