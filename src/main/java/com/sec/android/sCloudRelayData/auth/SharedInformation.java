/*
 * Stores a device's push id, access token, user id and two base URLs in private SharedPreferences
 * files. The token and user id are encrypted with a TripleDesCipher key, which is generated once
 * and kept in its own preferences file. One process-wide instance comes from getInstance. Each
 * group of values has its own static lock, so reads and writes within a group never interleave,
 * and encrypt and decrypt are serialized on keyLock. Writes use apply, so later reads in the same
 * process see the new value before it reaches disk.
 */
package com.sec.android.sCloudRelayData.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sec.android.sCloudRelayData.relay.RelayException;
import com.sec.android.sCloudSync.support.DataSyncLog;

public class SharedInformation {
    private static final String TAG = "SharedInformation";
    private static final String KEY_SPP_DID = "did";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_MCC_BASE_URL = "base_url";
    private static final String KEY_MNC_BASE_URL = "base_url2";

    /**
     * Preference file names: the key, the push id, the token and the user data each live in a
     * separate private file, so the key is never stored beside the values it encrypts.
     */
    private static final String SKEY_STORE = "0";
    private static final String SPP_STORE = "1";
    private static final String ACCESS_TOKEN_STORE = "2";
    private static final String USER_DATA_STORE = "3";
    private static final String KEY_SKEY = "sKey";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    static private SharedInformation instance = null;

    static private Object instanceLock = new Object();
    /**
     * keyLock guards the key file and the key field; the other locks each guard one value group,
     * and userLock also covers both base URLs, which share the user data file.
     */
    static private Object keyLock = new Object();
    static private Object didLock = new Object();
    static private Object accessTokenLock = new Object();
    static private Object userLock = new Object();

    /**
     * Scratch copy of the key, reloaded from the key file at the start of every encrypt and
     * decrypt call, so it is never relied on between calls.
     */
    private String key = null;


    private SharedInformation() {
    }

    /**
     * The null check and assignment run under instanceLock, so concurrent first calls all receive
     * the same object.
     */
    static SharedInformation getInstance() {
        synchronized (instanceLock) {
            if (null == instance) {
                instance = new SharedInformation();
            }
            return instance;
        }
    }

    /**
     * Returns the stored push id as plain text, or "" when none has been saved.
     */
    public String getDid(Context context) {
        synchronized (didLock) {
            SharedPreferences preferences = context.getSharedPreferences(SPP_STORE, Context.MODE_PRIVATE);
            return preferences.getString(KEY_SPP_DID, "");
        }
    }

    public void setDid(Context context, String did) {
        synchronized (didLock) {
            // Besides the value, logs one frame of the current thread's stack so the log shows
            // where the store came from.
            DataSyncLog.debug(TAG, "setDid - " + did + ", " + Thread.currentThread().getStackTrace()[4].toString());
            SharedPreferences preferences = context.getSharedPreferences(SPP_STORE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_SPP_DID, did);
            editor.apply();
        }
    }

    public String getAccessToken(Context context) {
        synchronized (accessTokenLock) {
            SharedPreferences preferences = context.getSharedPreferences(ACCESS_TOKEN_STORE, Context.MODE_PRIVATE);
            // The stored ciphertext goes through decrypt, so an absent value comes back as "" and
            // a value that fails to decrypt also comes back as "".
            return decrypt(context, preferences.getString(KEY_ACCESS_TOKEN, ""));
        }
    }

    public void setAccessToken(Context context, String accessToken) {
        synchronized (accessTokenLock) {
            DataSyncLog.debug(TAG, "setAccessToken - " + Thread.currentThread().getStackTrace()[4].toString());
            SharedPreferences preferences = context.getSharedPreferences(ACCESS_TOKEN_STORE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // encrypt passes null or empty input through unchanged, so storing "" clears the token
            // without creating or using a key.
            editor.putString(KEY_ACCESS_TOKEN, encrypt(context, accessToken));
            editor.apply();
        }
    }

    public String getUserId(Context context) {
        synchronized (userLock) {
            SharedPreferences preferences = context.getSharedPreferences(USER_DATA_STORE, Context.MODE_PRIVATE);
            return decrypt(context, preferences.getString(KEY_USER_ID, ""));
        }
    }

    public void setUserId(Context context, String userId) {
        synchronized (userLock) {
            DataSyncLog.debug(TAG, "setUserId - " + userId + ", " + Thread.currentThread().getStackTrace()[4].toString());
            SharedPreferences preferences = context.getSharedPreferences(USER_DATA_STORE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_USER_ID, encrypt(context, userId));
            editor.apply();
        }
    }

    /**
     * The base URL is kept in plain text in the same file as the user id and under the same lock.
     */
    public String getBaseUrl(Context context) {
        synchronized (userLock) {
            String key = KEY_MCC_BASE_URL;
            SharedPreferences preferences = context.getSharedPreferences(USER_DATA_STORE, Context.MODE_PRIVATE);
            return preferences.getString(key, "");
        }
    }

    public void setBaseUrl(Context context, String mccBaseUrl) {
        synchronized (userLock) {
            DataSyncLog.debug(TAG, "setBaseUrl - " + mccBaseUrl + ", " + Thread.currentThread().getStackTrace()[4].toString());
            String key = KEY_MCC_BASE_URL;
            SharedPreferences preferences = context.getSharedPreferences(USER_DATA_STORE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, mccBaseUrl);
            editor.apply();
        }
    }

    public String getBaseUrl2(Context context) {
        synchronized (userLock) {
            String key = KEY_MNC_BASE_URL;
            SharedPreferences preferences = context.getSharedPreferences(USER_DATA_STORE, Context.MODE_PRIVATE);
            // Unlike getBaseUrl, the default is null, so a caller can tell an unset second URL
            // from one stored as "".
            return preferences.getString(key, null);
        }
    }

    public void setBaseUrl2(Context context, String mncBaseUrl) {
        synchronized (userLock) {
            DataSyncLog.debug(TAG, "setBaseUrl2 - " + mncBaseUrl + ", " + Thread.currentThread().getStackTrace()[4].toString());
            String key = KEY_MNC_BASE_URL;
            SharedPreferences preferences = context.getSharedPreferences(USER_DATA_STORE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, mncBaseUrl);
            editor.apply();
        }
    }

    /**
     * Loads the key, creating and persisting one if none exists, then encrypts. It throws
     * RelayException when key generation yields nothing or the cipher fails, so a failed write
     * never stores plain text in place of ciphertext.
     */
    private String encrypt(Context context, String plainText) {
        if (!TextUtils.isEmpty(plainText)) {
            synchronized (keyLock) {
                SharedPreferences preferences = context.getSharedPreferences(SKEY_STORE, Context.MODE_PRIVATE);
                key = preferences.getString(KEY_SKEY, "");

                if (TextUtils.isEmpty(key)) {
                    // Only the first encryption creates the key; every later encrypt and decrypt
                    // reads this stored value, so deleting the key file leaves earlier ciphertext
                    // unreadable with the new key.
                    key = TripleDesCipher.generateKey();
                    if (!TextUtils.isEmpty(key)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(KEY_SKEY, key);
                        editor.apply();
                    } else {
                        throw new RelayException("sKey is empty");
                    }
                }

                DataSyncLog.verbose(TAG, " before encryption");
                try {
                    plainText = TripleDesCipher.encrypt(key, plainText);
                } catch (Exception e) {
                    throw new RelayException("encrypt", e);
                }

                DataSyncLog.verbose(TAG, " After encryption = " + plainText);
            }
        }
        return plainText;
    }

    /**
     * Unlike encrypt, this never throws. Empty input is returned as is. When no key exists yet,
     * the stored text is returned unchanged. A cipher failure is logged and yields "".
     */
    private String decrypt(Context context, String encrypted) {
        String s = encrypted;
        if (!TextUtils.isEmpty(encrypted)) {
            synchronized (keyLock) {
                SharedPreferences preferences = context.getSharedPreferences(SKEY_STORE, Context.MODE_PRIVATE);
                key = preferences.getString(KEY_SKEY, "");

                // With no key stored, no value can have been encrypted by encrypt, so s keeps the
                // original stored string.
                if (!key.equals("")) {
                    DataSyncLog.verbose(TAG, " before Decryption = " + encrypted);
                    try {
                        s = TripleDesCipher.decrypt(key, encrypted);
                    } catch (Exception e) {
                        s = "";
                        DataSyncLog.error(TAG, "RelayRuntimeException: decrypt " + e);
                    }
                }
                if (!s.equalsIgnoreCase("")) {
                    DataSyncLog.verbose(TAG, "====DECRYPT ====");
                }
            }
        }
        return s;
    }
}
