/*
 * Asks an app store server whether a newer build of this package is available and offers an update
 * dialog. requestUpdateStatus picks country and network codes based on the active connection. It
 * then builds a query URL with the package, version, model, sales code and SDK level, and
 * fetchResultCode reads the XML reply into one of three codes. A single shared instance holds the
 * checked flag and the update dialog, which the listener classes dismiss, clear or act on.
 * checkForUpdates queries until it sees an update, while queryUpdateStatus queries on every call.
 */
package com.samsung.android.app.pinboard.update;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.SystemPropertiesWrapper;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateChecker {
    private static final String CHECK_FOR_UPDATE_URL = "https://vas.samsungapps.com/stub/stubUpdateCheck.as";

    private static final String XML_NAME_APP_ID = "appId";

    private static final String XML_NAME_VERSION_CODE = "versionCode";

    private static final String XML_NAME_VERSION_NAME = "versionName";

    private static final String XML_NAME_RESULT_CODE = "resultCode";

    private static final String XML_NAME_RESULT_MSG = "resultMsg";

    private static final String DEFAULT_MCC = "505";

    private static final String DEFAULT_MNC = "00";

    private static final String TEST_MCC = "000";

    private static final int CONNECT_TIMEOUT = 10000;

    private static final int READ_TIMEOUT = 5000;

    /**
     * Status codes: 1 means an update is offered, 0 means the installed build is current, and 2
     * means no connection or a failed fetch.
     */
    private static final int RESULT_NEED_UPDATE = 1;

    private static final int RESULT_LATEST_VERSION = 0;

    private static final int RESULT_NET_FAIL = 2;

    private static final String TAG = "CheckForUpdates";

    private static UpdateChecker instance;

    /**
     * Set once an update has been found or the update dialog was shown; while it is true,
     * checkForUpdates skips the network query.
     */
    private boolean checked = false;

    /**
     * Package-visible so DialogDismissListener can clear it after a dismissal.
     */
    AlertDialog updateDialog;

    private AlertDialog latestVersionDialog;

    DialogInterface.OnDismissListener dismissListener;

    private UpdateChecker() {
    }

    /**
     * Each call after the first forgets both dialog references, so a later showUpdateDialog builds
     * a dialog tied to the new caller's context.
     */
    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        } else {
            instance.clearDialogs();
        }
        return instance;
    }

    private void clearDialogs() {
        if (latestVersionDialog != null) {
            latestVersionDialog = null;
        }
        if (updateDialog != null) {
            updateDialog = null;
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Returns 1 without any query once checked is set. Otherwise it runs the request, and only a
     * result of 1 sets checked, so a result of 0 or 2 lets the next call try again.
     */
    public int checkForUpdates(Context context) {        
        int result = RESULT_NEED_UPDATE;        
        if (checked) {
            SemLogger.error(TAG, "already checked for updates");            
        } else {            
            result = requestUpdateStatus(context);
            if (result == RESULT_NEED_UPDATE) {
                checked = true;                
            }
        }
        return result;
    }

    /**
     * Runs the request on every call and leaves checked untouched.
     */
    public int queryUpdateStatus(Context context) {        
        return requestUpdateStatus(context);
    }

    private int requestUpdateStatus(Context context) {
        int result = RESULT_NEED_UPDATE;
        String mcc;
        String mnc;
        String model = Build.MODEL;
        // Only the first occurrence of the prefix is removed from the model name sent as deviceId.
        if (model.contains("SAMSUNG-")) {
            model = model.replaceFirst("SAMSUNG-", "");
        }
        ConnectivityManager connMng = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connMng
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connMng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo bluetoothNetworkInfo = connMng
                .getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
        // Wi-Fi takes precedence over Bluetooth, which takes precedence over mobile data. Only a
        // mobile connection reads the SIM codes; the others send fixed defaults. With no
        // connection the method returns 2 before building any URL.
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            mcc = DEFAULT_MCC;
            mnc = DEFAULT_MNC;
            SemLogger.info(TAG, "Wifi connected MCC [" + mcc + "] MNC [" + mnc + "]");
        } else if (bluetoothNetworkInfo != null && bluetoothNetworkInfo.isConnected()) {
            mcc = DEFAULT_MCC;
            mnc = DEFAULT_MNC;
            SemLogger.info(TAG, "BT connected MCC [" + mcc + "] MNC [" + mnc + "]");
        } else if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
            mcc = CarrierUtils.getMobileCountryCode(context);
            mnc = CarrierUtils.getMobileNetworkCode(context);
            SemLogger.info(TAG, "Mobile network connected MCC [" + mcc + "] MNC [" + mnc + "]");
        } else {
            SemLogger.error(TAG, "Connection failed");
            return RESULT_NET_FAIL;
        }
        // The marker file overrides the country code for every connection type.
        if (CarrierUtils.hasTestFile()) {
            mcc = TEST_MCC;
        }
        try {
            // getVersionCode can throw NameNotFoundException here; that and any other failure
            // while building the URL lands in the catch below.
            String url = String.format("%s?appId=%s&versionCode=%s&deviceId=%s&mcc=%s&mnc=%s&csc=%s&sdkVer=%s&pd=%s",
                    CHECK_FOR_UPDATE_URL,
                    context.getPackageName(),
                    String.valueOf(getVersionCode(context)),
                    model,
                    mcc,
                    mnc,
                    SystemPropertiesWrapper.getSalesCode(),
                    String.valueOf(Build.VERSION.SDK_INT),
                    CarrierUtils.getTestFlag());
            // The "update.server" system property (e.g. "http://127.0.0.1:8080") sends the check
            // to that server instead of the store's host; tests use it.
            String server = System.getProperty("update.server");
            // The pattern strips the scheme and host, so the override keeps the path and query
            // string and only changes where they are sent.
            URL updateUrl = new URL(server == null ? url : url.replaceFirst("^https?://[^/]+", server));            
            result = fetchResultCode(updateUrl);            
        } catch (Throwable tr) {
            tr.printStackTrace();
            // A failure at this stage reports the current build, not a network failure.
            result = RESULT_LATEST_VERSION;
        }
        return result;
    }

    /**
     * Reads the XML reply as a pull stream. It returns 0 when the resultCode text is "2", 1 for
     * any other or missing code, and 2 when connecting, reading or parsing throws.
     */
    private int fetchResultCode(URL url) {
        int result = RESULT_NEED_UPDATE;
        InputStream inputStream = null;
        String resultCode = null;
        XmlPullParser parser = null;
        try {            
            parser = XmlPullParserFactory.newInstance().newPullParser();
            URLConnection connection;
            connection = url.openConnection();
            // Allows up to 10 seconds to connect and 5 seconds per read; exceeding either throws,
            // which ends as result 2.
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            inputStream = connection.getInputStream();
            parser.setInput(inputStream, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String elementName = parser.getName();
                        // Only resultCode's text is kept; the texts of the other known tags are
                        // just logged.
                        if (XML_NAME_APP_ID.equals(elementName)) {
                            // Each known tag advances once to its text, and the next() at the loop
                            // end then steps past that text, so the closing tag arrives as an
                            // ignored event.
                            eventType = parser.next();
                            if (eventType == XmlPullParser.TEXT) {
                                SemLogger.info(TAG, "appid: " + parser.getText());
                            }
                        } else if (XML_NAME_RESULT_CODE.equals(elementName)) {
                            eventType = parser.next();
                            if (eventType == XmlPullParser.TEXT) {
                                resultCode = parser.getText();
                                SemLogger.info(TAG, "resultCode: " + resultCode);
                            }
                        } else if (XML_NAME_RESULT_MSG.equals(elementName)) {
                            eventType = parser.next();
                            if (eventType == XmlPullParser.TEXT) {
                                SemLogger.info(TAG, "resultMsg: " + parser.getText());
                            }
                        } else if (XML_NAME_VERSION_CODE.equals(elementName)) {
                            eventType = parser.next();
                            if (eventType == XmlPullParser.TEXT) {
                                SemLogger.info(TAG, "versionCode: " + parser.getText());
                            }
                        } else if (XML_NAME_VERSION_NAME.equals(elementName)) {
                            eventType = parser.next();
                            if (eventType == XmlPullParser.TEXT) {
                                SemLogger.info(TAG, "versionName: " + parser.getText());
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            // Only a server result code of "2" changes the default result
            if ("2".equals(resultCode)) {                
                result = RESULT_LATEST_VERSION;
            }            
        } catch (Throwable t) {
            t.printStackTrace();
            // Any throwable here gives 2, even if a resultCode was already read, because the code
            // is only checked after the loop ends.
            result = RESULT_NET_FAIL;
        } finally {
            // The stream is closed on every path; a close failure is only printed and does not
            // change the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns 0 when there is no package manager or no package info; an unknown package name
     * throws instead.
     */
    private int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = null;
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        }
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * With a null context it only logs. Otherwise it dismisses a showing update dialog and starts
     * the store's main activity by explicit class name, passing this package name as GUID.
     */
    public void jumpToSamsungApps(Context context) {
        if (context == null) {
            SemLogger.error(TAG, "jumpToSamsungApps - context is null");
        } else {

            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            Intent i = new Intent();
            i.setClassName("com.sec.android.app.samsungapps",
                    "com.sec.android.app.samsungapps.Main");
            i.putExtra("directcall", true);
            i.putExtra("CallerType", 1);
            i.putExtra("GUID", context.getPackageName());
            // NEW_TASK lets a context that is not an activity start the activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                // When no activity matches that class name, the launch fails and the exception is
                // only printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * If the current-version dialog is showing, it only marks checked. Otherwise it builds the
     * update dialog once and reuses it until a dismissal or failure clears it. checked becomes
     * true only after show() returns.
     */
    public void showUpdateDialog(Context context) {
        if (latestVersionDialog != null && latestVersionDialog.isShowing()) {
            SemLogger.error(TAG, "showUpdateConfirmDialog: the latest version dialog is already shown!");
            checked = true;
        } else {
            if (updateDialog == null) {
                updateDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.settings_new_version_available)
                        .setNegativeButton(android.R.string.cancel, new CancelClickListener(this))
                        .setPositiveButton(android.R.string.ok, new JumpToAppsClickListener(this, context))
                        .setOnDismissListener(new DialogDismissListener(this))
                        .create();
            }
            try {
                if (updateDialog != null) {
                    updateDialog.show();
                }
                checked = true;
            } catch (Exception e) {
                SemLogger.debug(TAG, "Fail to display dialog " + e);
                // When show() throws, the dialog is dropped so the next call builds a new one, and
                // checked keeps its old value.
                updateDialog = null;
            }
        }
    }

}
