/*
 * Stores device and account values in app-private SharedPreferences, using one file per group of
 * values, with a static lock for each file. The access token and user id are encrypted with
 * Cryption before they are stored and decrypted when read. The key for this lives in a fourth
 * preferences file, and encrypt creates it on first use. Every other value is stored as plain
 * text. Callers reach the single instance through getInstance.
 */
package com.sec.android.sCloudRelayData.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.android.sCloudRelayData.common.RelayRuntimeException;
import com.sec.android.sCloudSync.Util.LOG;

public class SharedInformation {

    private static final String TAG = "SharedInformation";

    /**
     * Created lazily by getInstance while holding lock.
     */
    private static SharedInformation sSharedInformation = null;

    /**
     * Preferences file names. The file named by KEY_PREF_NAME holds only the encryption key, under
     * the name in SKEY.
     */
    private static final String KEY_PREF_NAME = "0";
    private static final String SPP_PREF_NAME = "1";
    private static final String SACCOUNT_PREF_NAME = "2";
    private static final String SCLOUD_PREF_NAME = "3";
    private static final String EMPTY = "";
    private static final String SKEY = "sKey";
    /**
     * Shared by encrypt and decrypt, which reload it from preferences on every call while holding
     * keylock; its value is never reused between calls.
     */
    private String sKey = null;
    /**
     * Each lock guards one preferences file. scloudlock covers the user id and both base URLs
     * because they share a file.
     */
    private static Object lock = new Object();
    private static Object keylock = new Object();
    private static Object spplock = new Object();
    private static Object saccountlock = new Object();
    private static Object scloudlock = new Object();

    private SharedInformation() {
    }

    /**
     * The null check and the creation happen under the same lock, so two threads calling at once
     * still get one instance.
     */
    static SharedInformation getInstance() {
        synchronized (lock) {
            if (sSharedInformation == null) {
                sSharedInformation = new SharedInformation();
            }
            return sSharedInformation;
        }
    }

    public String getDid(Context context) {
        synchronized (spplock) {
            SharedPreferences sPushInfo = context
                    .getSharedPreferences(SPP_PREF_NAME, Context.MODE_PRIVATE);
            // Returns an empty string when no did has been stored.
            String Data = sPushInfo.getString("did", EMPTY);
            return Data;
        }
    }

    public void setDid(Context context, String did) {
        synchronized (spplock) {
            // Index 4 picks a frame a few calls above this method, so the log names the caller.
            // The call stack must be at least five frames deep here.
            LOG.i(TAG, "setDid - " + did + ", " + Thread.currentThread().getStackTrace()[4].toString());
            SharedPreferences sPushInfo = context.getSharedPreferences(SPP_PREF_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ePushInfo = sPushInfo.edit();
            ePushInfo.putString("did", did);
            // commit writes to storage before returning, so the write finishes while spplock is
            // still held.
            ePushInfo.commit();
        }
    }

    public String getAccessToken(Context context) {
        synchronized (saccountlock) {
            SharedPreferences sPushInfo = context.getSharedPreferences(SACCOUNT_PREF_NAME,
                    Context.MODE_PRIVATE);

            // A missing token reads as an empty string, which decrypt returns unchanged.
            String encData = sPushInfo.getString("access_token", EMPTY);
            return decrypt(context, encData);
        }
    }

    public void setAccessToken(Context context, String accessToken) {
        synchronized (saccountlock) {
            LOG.i(TAG, "setAccessToken, " + Thread.currentThread().getStackTrace()[4].toString());
            SharedPreferences sPushInfo = context.getSharedPreferences(SACCOUNT_PREF_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ePushInfo = sPushInfo.edit();
            // encrypt passes null or empty input through unchanged, so such values are stored
            // without encryption.
            String Data = encrypt(context, accessToken);
            ePushInfo.putString("access_token", Data);
            ePushInfo.commit();
        }
    }

    public String getUserId(Context context) {
        synchronized (scloudlock) {
            SharedPreferences sPushInfo = context.getSharedPreferences(SCLOUD_PREF_NAME,
                    Context.MODE_PRIVATE);

            String encData = sPushInfo.getString("user_id", EMPTY);
            return decrypt(context, encData);
        }
    }

    public void setUserId(Context context, String userId) {
        synchronized (scloudlock) {
            LOG.i(TAG, "setUserId - " + userId + ", " + Thread.currentThread().getStackTrace()[4].toString());
            SharedPreferences sPushInfo = context.getSharedPreferences(SCLOUD_PREF_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ePushInfo = sPushInfo.edit();
            String Data = encrypt(context, userId);
            ePushInfo.putString("user_id", Data);
            ePushInfo.commit();
        }
    }

    public String getBaseUrl(Context context) {
        synchronized (scloudlock) {
            SharedPreferences sPushInfo = context.getSharedPreferences(SCLOUD_PREF_NAME,
                    Context.MODE_PRIVATE);
            String Data = sPushInfo.getString("base_url", EMPTY);
            return Data;
        }
    }

    public void setBaseUrl(Context context, String baseUrl) {
        synchronized (scloudlock) {
            LOG.i(TAG, "setBaseUrl - " + baseUrl + ", " + Thread.currentThread().getStackTrace()[4].toString());
            SharedPreferences sPushInfo = context.getSharedPreferences(SCLOUD_PREF_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ePushInfo = sPushInfo.edit();
            ePushInfo.putString("base_url", baseUrl);
            ePushInfo.commit();
        }
    }

    public String getBaseUrl2(Context context) {
        synchronized (scloudlock) {
            SharedPreferences sPushInfo = context.getSharedPreferences(SCLOUD_PREF_NAME,
                    Context.MODE_PRIVATE);
            // Unlike the other getters, the default here is null, so an unset base_url2 can be
            // told apart from an empty one.
            String Data = sPushInfo.getString("base_url2", null);
            return Data;
        }
    }

    public void setBaseUrl2(Context context, String baseUrl2) {
        synchronized (scloudlock) {
            LOG.i(TAG, "setBaseUrl2 - " + baseUrl2 + ", " + Thread.currentThread().getStackTrace()[4].toString());
            SharedPreferences sPushInfo = context.getSharedPreferences(SCLOUD_PREF_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ePushInfo = sPushInfo.edit();
            ePushInfo.putString("base_url2", baseUrl2);
            ePushInfo.commit();
        }
    }

    /**
     * Null or empty data is returned as given. Otherwise it loads or creates the key, and
     * Cryption.encode returns "gcm:" followed by Base64 of a fresh 12-byte IV and the AES-GCM
     * ciphertext. Any failure is rethrown wrapped in RelayRuntimeException; no checked exception
     * is declared, so that type must be unchecked.
     */
    private String encrypt(Context context, String data) {
        String encData = data;
        if (encData != null && !encData.isEmpty()) {
            synchronized (keylock) {
                // The key is created on first use and kept in its own preferences file
                SharedPreferences sPushInfo = context.getSharedPreferences(KEY_PREF_NAME,
                        Context.MODE_PRIVATE);
                sKey = sPushInfo.getString(SKEY, EMPTY);
                // An empty stored value means no key exists yet. The new 64-hex-digit key is
                // committed before encoding, so a later decrypt reads the same key.
                if (sKey.equals(EMPTY)) {
                    sKey = Cryption.createKey();
                    SharedPreferences.Editor ePushInfo = sPushInfo.edit();
                    ePushInfo.putString(SKEY, sKey);
                    ePushInfo.commit();
                }
                LOG.d(TAG, " before encryption");

                try {
                    encData = Cryption.encode(sKey, data);
                } catch (Exception e) {
                    throw new RelayRuntimeException("encrypt", e);
                }

                LOG.d(TAG, " After encryption = " + encData);
            }
        }
        return encData;
    }

    /**
     * decrypt returns its input unchanged when the input is null or empty, or when no key is
     * stored. It returns an empty string when Cryption.decode throws, so a value that cannot be
     * decrypted reads the same as an unset one. decode chooses AES-GCM or triple DES depending on
     * whether the text starts with "gcm:".
     */
    private String decrypt(Context context, String encData) {
        String decData = encData;
        if (decData != null && !decData.isEmpty()) {
            synchronized (keylock) {
                SharedPreferences sPushInfo = context.getSharedPreferences(KEY_PREF_NAME,
                        Context.MODE_PRIVATE);
                sKey = sPushInfo.getString(SKEY, EMPTY);
                if (!sKey.equals(EMPTY)) {
                    LOG.d(TAG, " before Decryption = " + encData);

                    try {
                        decData = Cryption.decode(sKey, encData);
                    } catch (Exception e) {
                        decData = EMPTY;
                        LOG.e(TAG, "RelayRuntimeException: decrypt " + e);
                    }
                }
                // decData cannot be null here, because the enclosing check ruled out null input
                // and the catch sets it to an empty string.
                if (!decData.equalsIgnoreCase(EMPTY))
                    LOG.d(TAG, "====DECRYPT ====");
            }
        }
        return decData;
    }
}
