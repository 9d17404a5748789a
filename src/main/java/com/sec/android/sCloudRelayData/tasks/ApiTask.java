/*
 * Runs the relay commands that call the sync server's HTTP API. processCommand reads the int
 * "command" extra and dispatches to one of four handlers: a token validity check, a user-info
 * lookup, a service registration, or a prepare call. Each handler reads stored credentials from
 * AuthDataManager, sends a request through NetworkUtil and sets success on its RelayResult only
 * inside an HTTP 200 branch. getDeviceInformation collects telephony, Wi-Fi, account and network
 * data into a DeviceInfo, which supplies request parameters and drives server choice. The
 * user-info path passes its response through parseBaseUrls and then smartServerFilter to pick base
 * URLs, which it returns in the result instead of storing.
 */
package com.sec.android.sCloudRelayData.tasks;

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

import com.sec.android.sCloudRelayData.auth.AuthDataManager;
import com.sec.android.sCloudRelayData.relay.CommandInfo;
import com.sec.android.sCloudRelayData.relay.RelayCommandHandler;
import com.sec.android.sCloudRelayData.relay.RelayResult;
import com.sec.android.sCloudRelayData.common.ServerUrls;
import com.sec.android.sCloudRelayData.util.NetworkUtil;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudSync.support.DataSyncLog;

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

public class ApiTask implements RelayCommandHandler {

    /**
     * Sent as client_id, appid or cid, so every request from this class identifies the same
     * application.
     */
    private static final String APP_ID = "YOUR_CLIENT_ID";

    /**
     * Path suffixes appended to a stored or default base URL.
     */
    private static final String IS_VALID_TOKEN = "/auth/oauth2/isvalidtoken";
    private static final String SERVICE_ACTIVATE = "/service/activate";
    private static final String CLOUD_PREPARE = "/cloud/prepare";

    @Override
    public boolean execute(int action, CommandInfo commandInfo, Context context, Intent intent) {
        return false;
    }

    @Override
    public RelayResult processCommand(Context context, Intent intent) {
        try {
            // A missing extra reads as 0, which matches no case, so control reaches the fresh
            // RelayResult at the end, on which success is never set.
            int type = intent.getIntExtra("command", 0);
            switch (type) {
                case 1: {
                    return requestIsValid(context);
                }

                case 6: {
                    return requestUserInfo(context);
                }

                case 5: {
                    return registerProxyServer(context);
                }
                case 8: {
                    return requestPrepare(context, intent);
                }
            }
        } catch (Exception e) {
            // A runtime failure in any handler is printed and replaced by a fresh result, so the
            // caller never receives the exception.
            e.printStackTrace();
        }

        return new RelayResult();
    }

    @Override
    public String getTaskName() {
        return "APITask";
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void onIntent(Context context, Intent intent) {
    }

    /**
     * Sends a GET to the fixed user-info endpoint with the token and the network MCC and MNC. On
     * 200 it reads uid, which is required: a missing uid throws and leaves success unset. It then
     * derives two base URLs from the region data in the same body.
     */
    private RelayResult requestUserInfo(Context context) {
        RelayResult result = new RelayResult();
        AuthDataManager authDataManager = AuthDataManager.getInstance();
        String token = authDataManager.getAccessToken(context);
        DeviceInfo deviceInfo = getDeviceInformation(context);

        String requestUrl = "https://auth.relay-proxy.example/auth/oauth2/getuserinfo";
        DataSyncLog.verbose("APITask", "requestGetUserInfo");

        Map<String, String> paramaters = new HashMap<>();
        paramaters.put("access_token", token);
        paramaters.put("client_id", APP_ID);
        paramaters.put("mcc", deviceInfo.networkMcc);
        paramaters.put("mnc", deviceInfo.networkMnc);

        HttpResponse httpResponse = NetworkUtil.httpGet(requestUrl, paramaters);
        if (httpResponse != null) {
            int status = httpResponse.getStatusLine().getStatusCode();
            DataSyncLog.debug("APITask", "status =" + status);
            if (status == 200) {
                HttpEntity entity = httpResponse.getEntity();
                try {
                    String responseStr = EntityUtils.toString(entity);
                    JSONObject jObj = new JSONObject(responseStr);
                    String uid = jObj.getString("uid");

                    String baseUrl1 = "";
                    String baseUrl2 = "";

                    Map<String, String> base = parseBaseUrls(responseStr);
                    List<String> smartServers = smartServerFilter(deviceInfo, base);
                    if (smartServers != null && !smartServers.isEmpty()) {
                        if (smartServers.size() < 2) {
                            baseUrl1 = "https://" + smartServers.get(0);
                            baseUrl2 = "https://" + smartServers.get(0);
                        } else {
                            baseUrl1 = "https://" + smartServers.get(0);
                            baseUrl2 = "https://" + smartServers.get(1);
                        }
                    }

                    DataSyncLog.verbose("APITask", "requestGetUserInfo : userId=" + uid + ", baseUrl=" + baseUrl1 + ", baseUrl2=" + baseUrl2);

                    result.put("user_id", uid);
                    result.put("base_url", baseUrl1);
                    result.put("base_url2", baseUrl2);

                    result.setSuccess(true);

                    if (entity != null) {
                        // Consuming the entity after reading it releases the underlying
                        // connection.
                        entity.consumeContent();
                    }

                    DataSyncLog.verbose("APITask", "response =" + responseStr);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // On a non-200 status the body is discarded unread and the result stays
                // unsuccessful.
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    try {
                        entity.consumeContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds a JSON body from the user id, account, device details and push details, with the
     * stored push id sent as push_token. It POSTs that body to the service activation path.
     * Success is set only on status 200, and the response body is only logged.
     */
    private RelayResult registerProxyServer(Context context) {
        DataSyncLog.debug("APITask", "registerProxyServer");
        RelayResult result = new RelayResult();

        AuthDataManager authDataManager = AuthDataManager.getInstance();
        String did = authDataManager.getDid(context);
        String userId = authDataManager.getUserId(context);
        String baseUrl = authDataManager.getBaseUrl(context);
        String token = authDataManager.getAccessToken(context);
        DeviceInfo deviceInfo = getDeviceInformation(context);

        JSONObject serviceActiveData = new JSONObject();
        JSONObject sppInfoData = new JSONObject();
        String bodyStr = "";
        try {
            serviceActiveData.put("uid", userId);
            serviceActiveData.put("account", deviceInfo.account);
            serviceActiveData.put("appid", APP_ID);
            serviceActiveData.put("manufacturer", deviceInfo.manufacturer);
            serviceActiveData.put("model", deviceInfo.model);
            // JSONObject.put with a null value removes the key, so an empty string is used to keep
            // "imei" present. Null account or MAC values are instead left out of the body.
            if (deviceInfo.imei != null) {
                serviceActiveData.put("imei", deviceInfo.imei);
            } else {
                serviceActiveData.put("imei", "");
            }
            serviceActiveData.put("deviceType", deviceInfo.deviceType);
            serviceActiveData.put("macAddress", deviceInfo.macAddress);

            sppInfoData.put("push_type", "SPP");
            sppInfoData.put("push_appid", "YOUR_PUSH_APP_ID");
            sppInfoData.put("push_token", did);
            serviceActiveData.put("pushInfo", sppInfoData);

            // If building the JSON throws, bodyStr stays "" and the POST is still sent, with an
            // empty body.
            bodyStr = serviceActiveData.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        DataSyncLog.debug("APITask", "registerProxyServer() Base URL = " + baseUrl);
        // Falls back to the first entry of ServerUrls.baseUrls when the stored base URL is null or
        // empty. The token is appended as a query parameter after the path.
        String requestUrl = baseUrl != null && !baseUrl.isEmpty() ? baseUrl + SERVICE_ACTIVATE + "?access_token=" + token : ServerUrls.baseUrls.get(0) + SERVICE_ACTIVATE + "?access_token=" + token;
        HttpResponse httpResponse = NetworkUtil.httpPostWithType(requestUrl, bodyStr, "application/json;Charset=utf-8");
        if (httpResponse != null) {
            int status = httpResponse.getStatusLine().getStatusCode();
            HttpEntity entity = httpResponse.getEntity();
            try {
                // The body is read and logged whatever the status; only the status decides
                // success.
                String responseStr = EntityUtils.toString(entity);
                DataSyncLog.debug("APITask", "responseStr =" + responseStr);
                if (entity != null) {
                    entity.consumeContent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            DataSyncLog.debug("APITask", "status =" + status);

            if (status == 200) {
                result.setSuccess(true);
            }
        }

        return result;
    }

    /**
     * Forwards the ctid, trigger and result extras to the prepare endpoint along with the stored
     * credentials, the push id (did) and the RelayUtil device id (cdid). Unlike
     * registerProxyServer, it uses the stored base URL with no fallback.
     */
    private RelayResult requestPrepare(Context context, Intent intent) {
        RelayResult result = new RelayResult();

        String ctid = intent.getStringExtra("ctid");
        String trigger = intent.getStringExtra("trigger");
        // The "result" extra is sent back as the result parameter. An absent extra reads as null
        // here.
        String phase = intent.getStringExtra("result");
        DataSyncLog.debug("APITask", "requestPrepare ");

        AuthDataManager authDataManager = AuthDataManager.getInstance();
        String token = authDataManager.getAccessToken(context);
        String userId = authDataManager.getUserId(context);
        String cdid = RelayUtil.getDeviceId(context);
        String did = authDataManager.getDid(context);
        String baseUrl = authDataManager.getBaseUrl(context);

        String requestUrl = baseUrl + CLOUD_PREPARE;

        Map<String, String> paramaters = new HashMap<>();
        paramaters.put("access_token", token);
        paramaters.put("uid", userId);
        paramaters.put("cid", APP_ID);
        paramaters.put("cdid", cdid);
        paramaters.put("trigger", trigger);
        paramaters.put("ctid", ctid);
        paramaters.put("did", did);
        paramaters.put("result", phase);

        HttpResponse httpResponse = NetworkUtil.httpGet(requestUrl, paramaters);
        if (httpResponse != null) {
            int status = httpResponse.getStatusLine().getStatusCode();
            HttpEntity entity = httpResponse.getEntity();

            try {
                String responseStr = EntityUtils.toString(entity);
                DataSyncLog.debug("APITask", "responseStr =" + responseStr);
                if (entity != null) {
                    entity.consumeContent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            DataSyncLog.debug("APITask", "status =" + status);

            if (status == 200) {
                result.setSuccess(true);
            }
        }

        return result;
    }


    /**
     * Has three outcomes. Status 200 with a uid other than "OOPSUID" sets success. Status 200 with
     * uid "OOPSUID" sets failure plus that message, so callers can tell an expired token apart.
     * Any other status, a body without uid, or a parse error leaves a plain failure.
     */
    private RelayResult requestIsValid(Context context) {
        RelayResult result = new RelayResult();
        DeviceInfo deviceInfo = getDeviceInformation(context);
        DataSyncLog.debug("APITask", "requestIsValid ");

        AuthDataManager authDataManager = AuthDataManager.getInstance();
        String accessToken = authDataManager.getAccessToken(context);
        DataSyncLog.verbose("APITask", "requestIsValid Token");
        String baseUrl = authDataManager.getBaseUrl(context);

        String requestUrl = baseUrl + IS_VALID_TOKEN;

        Map<String, String> paramaters = new HashMap<>();
        paramaters.put("access_token", accessToken);
        paramaters.put("client_id", APP_ID);
        paramaters.put("mcc", deviceInfo.networkMcc);
        paramaters.put("mnc", deviceInfo.networkMnc);

        HttpResponse response = NetworkUtil.httpGet(requestUrl, paramaters);
        if (response != null) {
            int status = response.getStatusLine().getStatusCode();
            DataSyncLog.debug("APITask", "status =" + status);

            HttpEntity entity = response.getEntity();
            try {
                String responseStr = EntityUtils.toString(entity);
                DataSyncLog.debug("APITask", "responseStr =" + responseStr);
                if (entity != null) {
                    entity.consumeContent();
                }

                // Parsing happens before the status check, so a non-JSON body on an error status
                // throws and is caught, giving the same unsuccessful result.
                JSONObject jObj = new JSONObject(responseStr);

                if (status == 200) {
                    if (jObj.has("uid") && !"OOPSUID".equals(jObj.getString("uid"))) {
                        DataSyncLog.info("APITask", "=======VALID TOKEN=======");
                        result.setSuccess(true);
                    } else if (jObj.has("uid") && "OOPSUID".equals(jObj.getString("uid"))) {
                        DataSyncLog.info("APITask", "=======EXPIRED TOKEN=======");
                        result.setSuccess(false);
                        result.setMessage("OOPSUID");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /*******************************************************************************************
     * Utils
     *********************************************************************************************/

    private DeviceInfo getDeviceInformation(Context context) {
        // Fills a new DeviceInfo on each call from the system services. Operator strings are split
        // into codes, and the device type is derived from the model name and whether a device id
        // exists.
        DataSyncLog.debug("APITask", "getDeviceInformation");
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        AccountManager accountManager = AccountManager.get(context);
        // Only the first account of this type is used, and its name becomes deviceInfo.account.
        Account[] accounts = accountManager.getAccountsByType("com.osp.app.signin");
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        DeviceInfo deviceInfo = new DeviceInfo();

        if (wifiInfo != null) {
            deviceInfo.macAddress = wifiInfo.getMacAddress();
        }

        deviceInfo.manufacturer = "ExampleCorp";
        deviceInfo.model = Build.MODEL;
        deviceInfo.imei = telephonyManager.getDeviceId();

        // With no active network, networkType is left as DeviceInfo sets it; only the error log
        // records the missing network.
        if (networkInfo != null) {
            deviceInfo.networkType = networkInfo.getType();
        } else {
            DataSyncLog.error("APITask", "networkInfo is null, network type is -1");
        }

        // A model with a hyphen whose prefix starts with a lowercase "s" is a Phone. Otherwise the
        // device id decides: present means Phone, absent means Wifi. Example: "sm-x1" has prefix
        // "sm" and gives Phone, while "SM-X1" falls through to the device id check.
        if (deviceInfo.model != null && deviceInfo.model.contains("-")) {
            int indexNumber = deviceInfo.model.indexOf("-");
            if (deviceInfo.model.substring(0, indexNumber)
                    .startsWith("s")) {
                deviceInfo.deviceType = "Phone";
            } else if (deviceInfo.imei != null) {
                deviceInfo.deviceType = "Phone";
            } else {
                deviceInfo.deviceType = "Wifi";
            }
        } else if (deviceInfo.imei != null) {
            deviceInfo.deviceType = "Phone";
        } else {
            deviceInfo.deviceType = "Wifi";
        }

        if (accounts.length < 1) {
            deviceInfo.account = null;
        } else {
            deviceInfo.account = accounts[0].name;
        }

        // CDMA phones get empty SIM codes. Other phones get codes only when the SIM is ready and
        // the operator string has at least three characters, which keeps substring(0, 3) in range.
        // Example: "12345" gives MCC "123" and MNC "45".
        if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                deviceInfo.simMcc = "";
                deviceInfo.simMnc = "";
                deviceInfo.simOperator = "";
            } else if (telephonyManager.getSimOperator() == null
                    || telephonyManager.getSimOperator().length() < 3) {
                deviceInfo.simMcc = "";
                deviceInfo.simMnc = "";
                deviceInfo.simOperator = "";
            } else {
                String sim_operator = telephonyManager.getSimOperator();
                deviceInfo.simMcc = sim_operator.substring(0, 3);
                if (deviceInfo.simMcc == null) {
                    deviceInfo.simMcc = "";
                }
                deviceInfo.simMnc = sim_operator.substring(3);
                if (deviceInfo.simMnc == null) {
                    deviceInfo.simMnc = "";
                }
                deviceInfo.simOperator = sim_operator;
            }
        } else {
            deviceInfo.simMcc = "";
            deviceInfo.simMnc = "";
            deviceInfo.simOperator = "";
        }

        // Same split for the registered network, but with no SIM-state check; networkOperator
        // later decides which servers smartServerFilter picks.
        if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            if (telephonyManager.getNetworkOperator() == null
                    || telephonyManager.getNetworkOperator().length() < 3) {
                deviceInfo.networkMcc = "";
                deviceInfo.networkMnc = "";
                deviceInfo.networkOperator = "";
            } else {
                String network_operator = telephonyManager.getNetworkOperator();
                deviceInfo.networkMcc = network_operator.substring(0, 3);
                if (deviceInfo.networkMcc == null) {
                    deviceInfo.networkMcc = "";
                }
                deviceInfo.networkMnc = network_operator.substring(3);
                if (deviceInfo.networkMnc == null) {
                    deviceInfo.networkMnc = "";
                }
                deviceInfo.networkOperator = network_operator;
            }
        } else {
            deviceInfo.networkMcc = "";
            deviceInfo.networkMnc = "";
            deviceInfo.networkOperator = "";
        }

        return deviceInfo;
    }


    /**
     * Reads three optional region objects in a fixed order: user, mcc, then ip. The address of the
     * first primary entry goes under the region's "_1" key and the first secondary entry under
     * "_2". A missing region object or secondary array is skipped.
     */
    private Map<String, String> parseBaseUrls(String response) {
        DataSyncLog.debug("APITask", "getBaseURLfromResp(String response)");
        String baseUrl = "";
        Map<String, String> resultMap = new HashMap<>();
        JSONTokener tokener = new JSONTokener(response);
        try {
            JSONObject jObj = new JSONObject(tokener);
            JSONObject gld_user_region = jObj.optJSONObject("gld_user_region");
            if (gld_user_region != null) {
                // getJSONArray throws when "primary" is missing. The catch below then returns
                // whatever earlier regions added, so any later regions are never read.
                JSONArray primary = gld_user_region.getJSONArray("primary");
                JSONArray secondary = gld_user_region.optJSONArray("secondary");

                DataSyncLog.debug("APITask", "Primary Region = " + primary.toString(4)); //log pretty print
                if (primary.length() > 0) {
                    baseUrl = primary.getJSONObject(0).getString("address");
                    resultMap.put("gld_user_region_1", primary.getJSONObject(0).getString("address"));
                    DataSyncLog.debug("APITask", "=====BASE URL(user_region 1) =====: " + baseUrl);
                }

                if (secondary != null && secondary.length() > 0) {
                    baseUrl = secondary.getJSONObject(0).getString("address");
                    resultMap.put("gld_user_region_2", secondary.getJSONObject(0).getString("address"));
                    DataSyncLog.verbose("APITask", "=====BASE URL(user_region 2) =====: " + baseUrl);
                }
            }

            JSONObject gld_mcc_region = jObj.optJSONObject("gld_mcc_region");
            if (gld_mcc_region != null) {
                JSONArray primary = gld_mcc_region.getJSONArray("primary");
                JSONArray secondary = gld_mcc_region.optJSONArray("secondary");

                if (primary.length() > 0) {
                    baseUrl = primary.getJSONObject(0).getString("address");
                    resultMap.put("gld_mcc_region_1", primary.getJSONObject(0).getString("address"));
                    DataSyncLog.verbose("APITask", "=====BASE URL(mcc) =====: " + baseUrl);
                }

                if (secondary != null && secondary.length() > 0) {
                    baseUrl = secondary.getJSONObject(0).getString("address");
                    resultMap.put("gld_mcc_region_2", secondary.getJSONObject(0).getString("address"));
                    DataSyncLog.verbose("APITask", "=====BASE URL(mcc 2) =====: " + baseUrl);
                }
            }

            JSONObject ip_region = jObj.optJSONObject("gld_ip_region");
            if (ip_region != null) {
                JSONArray primary = ip_region.getJSONArray("primary");
                JSONArray secondary = ip_region.optJSONArray("secondary");

                if (primary.length() > 0) {
                    baseUrl = primary.getJSONObject(0).getString("address");
                    resultMap.put("gld_ip_region_1", primary.getJSONObject(0).getString("address"));
                    DataSyncLog.verbose("APITask", "=====BASE URL(ip) =====: " + baseUrl);
                }

                if (secondary != null && secondary.length() > 0) {
                    baseUrl = secondary.getJSONObject(0).getString("address");
                    resultMap.put("gld_ip_region_2", secondary.getJSONObject(0).getString("address"));
                    DataSyncLog.verbose("APITask", "=====BASE URL(ip 2) =====: " + baseUrl);
                }
            }
        } catch (JSONException e) {
            DataSyncLog.debug("APITask", "====GLD ERROR====");
        }

        return resultMap;
    }

    /**
     * Chooses which parsed addresses to use. An empty map gives two default hosts without a
     * scheme, and a null DeviceInfo gives two defaults that already carry https. Otherwise network
     * and Wi-Fi state pick among the mcc, ip and user regions. Map lookups for addresses the
     * response lacked return null, and these are added as they are.
     */
    private List<String> smartServerFilter(DeviceInfo deviceInfo, Map<String, String> userAuthData) {
        DataSyncLog.debug("APITask", "smartServerFilter()");
        List<String> filteredServerUrl = new ArrayList<>();

        if (userAuthData.size() > 0) {
            String gld_mcc_region_1 = userAuthData.get("gld_mcc_region_1");
            String gld_mcc_region_2 = userAuthData.get("gld_mcc_region_2");
            String gld_user_region_1 = userAuthData.get("gld_user_region_1");
            String gld_user_region_2 = userAuthData.get("gld_user_region_2");
            String gld_ip_region_1 = userAuthData.get("gld_ip_region_1");
            String gld_ip_region_2 = userAuthData.get("gld_ip_region_2");

            if (deviceInfo == null) {
                filteredServerUrl.add("https://eu.relay-proxy.example");
                filteredServerUrl.add("https://eu1.relay-proxy.example");
            } else if (deviceInfo.networkOperator != null && deviceInfo.networkOperator.length() >= 1) {
                if (gld_mcc_region_1 != null) {
                    filteredServerUrl.add(gld_mcc_region_1);
                    if (gld_mcc_region_2 != null) filteredServerUrl.add(gld_mcc_region_2);
                } else {
                    filteredServerUrl.add(gld_user_region_1);
                    filteredServerUrl.add(gld_user_region_2);
                }
            } else if (deviceInfo.networkType == ConnectivityManager.TYPE_WIFI) {
                // With no network operator and an active Wi-Fi connection, a SIM operator selects
                // the mcc region. Otherwise the ip region is used only when it differs from the
                // user region: if both first addresses are equal, the user region is chosen.
                if (deviceInfo.simOperator != null && !deviceInfo.simOperator.isEmpty()) {
                    filteredServerUrl.add(gld_mcc_region_1);
                    filteredServerUrl.add(gld_mcc_region_2);
                } else if (gld_ip_region_1 != null && !gld_ip_region_1.equals(gld_user_region_1)) {
                    filteredServerUrl.add(gld_ip_region_1);
                    filteredServerUrl.add(gld_ip_region_2);
                } else {
                    filteredServerUrl.add(gld_user_region_1);
                    filteredServerUrl.add(gld_user_region_2);
                }
            } else {
                filteredServerUrl.add(gld_user_region_1);
                filteredServerUrl.add(gld_user_region_2);
            }
        } else {
            filteredServerUrl.add("eu.relay-proxy.example");
            filteredServerUrl.add("eu1.relay-proxy.example");
        }

        return filteredServerUrl;
    }

}
