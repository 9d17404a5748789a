/*
 * Guards five authentication values kept in SharedInformation (access token, user id, did, base
 * url and base url2) with a catch-and-commit handshake, so readers never read a value while a
 * writer holds it. A writer calls a catch method, which waits until that value is free, marks it
 * occupied and returns a fresh key. The writer then passes that key to the matching commit, which
 * stores the value (null becomes empty), clears the flag and wakes waiting threads. Getters wait
 * while their value is occupied, and the validity checks and resets are built from these getters
 * and catch/commit pairs. The flags, keys and locks are static, so every caller shares them.
 */
package com.sec.android.sCloudRelayData.data;

import android.content.Context;

import com.sec.android.sCloudRelayData.common.RelayRuntimeException;
import com.sec.android.sCloudSync.Util.LOG;

public class AuthDataManager {
	private static final String TAG = "AuthDataManager"; 
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static AuthDataManager INSTANCE;
	
	/**
	 * Each flag is true from a catch until the matching commit; while it is set, that value's
	 * getter and any further catch wait.
	 */
	private static Boolean isOccupiedOnAccessToken = false;
	private static Boolean isOccupiedOnUserId = false;
	private static Boolean isOccupiedOnDid = false;
	private static Boolean isOccupiedOnBaseUrl = false;
	private static Boolean isOccupiedOnBaseUrl2 = false;
	
	/**
	 * Marks an absent value: commits store it for null input, resets store it, and the validity
	 * checks compare against it.
	 */
	public static final String EMPTY = "";
	
	/**
	 * Monitors that catchers and getters wait on and that commits notify, one per value so the
	 * five values never block each other.
	 */
	private static Object lockForAccessToken = new Object();
	private static Object lockForUserId = new Object();
	private static Object lockForDid = new Object();
	private static Object lockForBaseUrl = new Object();
	private static Object lockForBaseUrl2 = new Object();
		
	/**
	 * Occupation counters, raised by one on each catch; a commit must present the current one.
	 * Example: starting from 0, catch returns 1, and if another catch follows the commit it
	 * returns 2, so a later commit with key 1 throws.
	 */
	private static int keyForAccessToken = 0;	
	private static int keyForUserId = 0;
	private static int keyForDid = 0;
	private static int keyForBaseUrl = 0;
	private static int keyForBaseUrl2 = 0;
	/**
	 * Defaults of -1 and "e", which clear restores; they are held per instance, unlike the static
	 * flags and keys.
	 */
	private int rCode = -1;
	private String resultMsg = "e";
	
	private SharedInformation mData;
	
	private AuthDataManager() {
		// All five values are read from and written to the shared SharedInformation instance.
		mData = SharedInformation.getInstance();
	}
	
	/**
	 * Lazily builds the single instance on the first call; every later call returns that same
	 * object.
	 */
	public static synchronized AuthDataManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AuthDataManager();
		}
		
		return INSTANCE;
	}
	
	/**
	 * Restores the result defaults, then resets each value to EMPTY through its own catch/commit
	 * pair, so each reset first waits for any writer that currently holds that value.
	 */
	public void clear(Context context) {
		rCode = -1;
		resultMsg = "e";
		resetAccessToken(context);
		resetDid(context);
		resetUserId(context);
		resetBaseUrl(context);
		resetBaseUrl2(context);
	}

	public int getRcode() {
		return rCode;
	}
	
	public void setRcode(int code) {
		this.rCode = code;
	}
	
	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	/**
	 * True only when all five values are non-empty; the && chain stops at the first empty one, and
	 * each check may block in its getter while that value is occupied.
	 */
	public boolean isValidAuthInformation(Context context) {
		return isValidAccessToken(context) &&
				isValidBaseUrl(context) &&
				isValidBaseUrl2(context) &&
				isValidDid(context) &&
				isValidUserId(context);
	}
	
	// Occupies the access token and returns the key that must be passed to commitAccessToken.
	public int catchAccessToken() {
		// Holding lockForAccessToken makes the occupied check and the claim below one step for all
		// catchers and getters of this value.
		synchronized (lockForAccessToken) {
			LOG.i(TAG, "catchAccessToken TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnAccessToken + ", nowKey : " + keyForAccessToken);
			if (isOccupiedOnAccessToken){
				try {
					LOG.i(TAG, "catchAccessToken - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnAccessToken + ", nowKey : " + keyForAccessToken);
					// wait releases the monitor until a commit calls notifyAll.
					lockForAccessToken.wait();
					LOG.i(TAG, "catchAccessToken - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnAccessToken + ", nowKey : " + keyForAccessToken);
					// Calls itself again to re-check the flag, since another woken catcher may
					// have claimed the value first.
					return catchAccessToken();
				} catch (InterruptedException e) {
					// An interrupt ends the wait early; the value is then waited for again and the
					// interrupt status is restored once it is claimed.
					e.printStackTrace();
					int key = catchAccessToken();
					Thread.currentThread().interrupt();
					return key;
				}
			}
					
			synchronized (isOccupiedOnAccessToken) {
				// Claims the value and makes a new key; from key 0 the first catch returns 1.
				isOccupiedOnAccessToken = true;
				keyForAccessToken++; 
			}
			LOG.i(TAG, "catchAccessToken - return!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnAccessToken + ", nowKey : " + keyForAccessToken);
			// The returned key identifies this claim and is the only key the next commit accepts.
			return keyForAccessToken;
		}		
	}
	
	/**
	 * Requires that the value is occupied and that key equals the current key; otherwise
	 * RelayRuntimeException is thrown and nothing is stored. A null accessToken is stored as
	 * EMPTY.
	 */
	public void commitAccessToken(Context context, int key, String accessToken) {
		synchronized (lockForAccessToken) {
			LOG.i(TAG, "commitAccessToken TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnAccessToken + ", nowKey : " + keyForAccessToken + ", inputKey " + key);
			if (!isOccupiedOnAccessToken) {
				throw new RelayRuntimeException("It should be occupied!!");
			}
			
			if (keyForAccessToken != key) {
				throw new RelayRuntimeException("Not matched key");
			}
			
			// The flag is cleared before the value is stored and the waiters are woken, so threads
			// that wake re-check and see it free.
			isOccupiedOnAccessToken = false;
			mData.setAccessToken(context, (accessToken == null ? EMPTY : accessToken));
			LOG.i(TAG, "commitAccessToken - notifyAll!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnAccessToken + ", nowKey : " + keyForAccessToken);
			// notifyAll has to run while holding lockForAccessToken, the monitor the waiters use;
			// every waiting getter and catcher wakes and re-checks.
			synchronized (lockForAccessToken) {
				lockForAccessToken.notifyAll();
			}
		}		
	}
	
	/**
	 * Waits while a writer holds the token, then reads the stored value from SharedInformation, so
	 * it never returns a value in the middle of a catch/commit cycle.
	 */
	public String getAccessToken(Context context) {
		String value;
		
		synchronized (lockForAccessToken) {
			LOG.i(TAG, "getAccessToken - TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnAccessToken + ", nowKey : " + keyForAccessToken);			
			if (isOccupiedOnAccessToken) {
				try {
					LOG.i(TAG, "getAccessToken - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnAccessToken + ", nowKey : " + keyForAccessToken);
					lockForAccessToken.wait();
					LOG.i(TAG, "getAccessToken - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnAccessToken + ", nowKey : " + keyForAccessToken);
					// Re-enters to re-check the flag, because a new catch may have claimed the
					// value before this thread got the monitor back.
					return getAccessToken(context);
				} catch (InterruptedException e) {				
					e.printStackTrace();
					value = getAccessToken(context);
					Thread.currentThread().interrupt();
					return value;
				}
			}
			
			value = mData.getAccessToken(context);
			LOG.i(TAG, "getAccessToken - return.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnAccessToken + ", nowKey : " + keyForAccessToken);

			return value; 
		}
	}
	
	/**
	 * Same claim protocol as catchAccessToken, using the did flag, lock and key.
	 */
	public int catchDid() {
		synchronized (lockForDid) {
			LOG.i(TAG, "catchDid TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnDid + ", nowKey : " + keyForDid);
			if (isOccupiedOnDid){
				try {
					LOG.i(TAG, "catchDid - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnDid + ", nowKey : " + keyForDid);
					lockForDid.wait();
					LOG.i(TAG, "catchDid - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnDid + ", nowKey : " + keyForDid);
					return catchDid();
				} catch (InterruptedException e) {
					e.printStackTrace();
					int key = catchDid();
					Thread.currentThread().interrupt();
					return key;
				}
			}
					
			synchronized (isOccupiedOnDid) {
				isOccupiedOnDid = true;
				keyForDid++; 
			}
			LOG.i(TAG, "catchDid - return!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnDid + ", nowKey : " + keyForDid);
			return keyForDid;
		}		
	}
	
	/**
	 * Same key and occupied checks as commitAccessToken; a null did is stored as "", which has the
	 * same content as EMPTY.
	 */
	public void commitDid(Context context, int key, String did) {
		synchronized (lockForDid) {
			LOG.i(TAG, "commitDid TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnDid + ", nowKey : " + keyForDid + ", inputKey " + key + ", value = " + did);
			if (!isOccupiedOnDid) {
				throw new RelayRuntimeException("It should be occupied!!");
			}
			
			if (keyForDid != key) {
				throw new RelayRuntimeException("Not matched key");
			}
			
			isOccupiedOnDid = false;
			mData.setDid(context, (did == null ? "" : did));
			LOG.i(TAG, "commitDid - notifyAll!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnDid + ", nowKey : " + keyForDid);
			synchronized (lockForDid) {
				lockForDid.notifyAll();
			}
		}		
	}
	
	/**
	 * Waits while the did is claimed, then reads it; after a wake-up it re-enters to re-check the
	 * flag.
	 */
	public String getDid(Context context) {
		String value;
		
		synchronized (lockForDid) {
			LOG.i(TAG, "getDid - TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnDid + ", nowKey : " + keyForDid);			
			if (isOccupiedOnDid) {
				try {
					LOG.i(TAG, "getDid - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnDid + ", nowKey : " + keyForDid);
					lockForDid.wait();
					LOG.i(TAG, "getDid - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnDid + ", nowKey : " + keyForDid);
					return getDid(context);
				} catch (InterruptedException e) {				
					e.printStackTrace();
					value = getDid(context);
					Thread.currentThread().interrupt();
					return value;
				}
			}
			
			value = mData.getDid(context);
			LOG.i(TAG, "getDid - return.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnDid + ", nowKey : " + keyForDid + ", value " + value);

			return value; 
		}
	}
	
	/**
	 * Claims the user id for a writer and returns a new key; it waits and retries while another
	 * claim is open.
	 */
	public int catchUserId() {
		synchronized (lockForUserId) {
			LOG.i(TAG, "catchUserId TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnUserId + ", nowKey : " + keyForUserId);
			if (isOccupiedOnUserId){
				try {
					LOG.i(TAG, "catchUserId - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnUserId + ", nowKey : " + keyForUserId);
					lockForUserId.wait();
					LOG.i(TAG, "catchUserId - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnUserId + ", nowKey : " + keyForUserId);
					return catchUserId();
				} catch (InterruptedException e) {
					e.printStackTrace();
					int key = catchUserId();
					Thread.currentThread().interrupt();
					return key;
				}
			}
					
			synchronized (isOccupiedOnUserId) {
				isOccupiedOnUserId = true;
				keyForUserId++; 
			}
			LOG.i(TAG, "catchUserId - return!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnUserId + ", nowKey : " + keyForUserId);
			return keyForUserId;
		}		
	}
	
	/**
	 * This commit runs entirely under lockForUserId, so its checks, store and notifyAll happen in
	 * the same monitor that catchUserId and getUserId use.
	 */
	public void commitUserId(Context context, int key, String userId) {
		synchronized (lockForUserId) {
			LOG.i(TAG, "commitUserId TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnUserId + ", nowKey : " + keyForUserId + ", inputKey " + key + ", value = " + userId);
			if (!isOccupiedOnUserId) {
				throw new RelayRuntimeException("It should be occupied!!");
			}
			
			if (keyForUserId != key) {
				throw new RelayRuntimeException("Not matched key");
			}
			
			isOccupiedOnUserId = false;
			mData.setUserId(context, (userId == null ? EMPTY : userId));
			LOG.i(TAG, "commitUserId - notifyAll!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnUserId + ", nowKey : " + keyForUserId);
			lockForUserId.notifyAll();
		}		
	}
	
	/**
	 * Blocks while the user id is claimed, then returns the stored value as read from
	 * SharedInformation.
	 */
	public String getUserId(Context context) {
		String value;
		
		synchronized (lockForUserId) {
			LOG.i(TAG, "getUserId - TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnUserId + ", nowKey : " + keyForUserId);			
			if (isOccupiedOnUserId) {
				try {
					LOG.i(TAG, "getUserId - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnUserId + ", nowKey : " + keyForUserId);
					lockForUserId.wait();
					LOG.i(TAG, "getUserId - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnUserId + ", nowKey : " + keyForUserId);
					return getUserId(context);
				} catch (InterruptedException e) {				
					e.printStackTrace();
					value = getUserId(context);
					Thread.currentThread().interrupt();
					return value;
				}
			}
			
			value = mData.getUserId(context);
			LOG.i(TAG, "getUserId - return.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnUserId + ", nowKey : " + keyForUserId + ", value " + value);

			return value; 
		}
	}
	
	/**
	 * Claims the base url and returns a new key, which commitBaseUrl must receive.
	 */
	public int catchBaseUrl() {
		synchronized (lockForBaseUrl) {
			LOG.i(TAG, "catchBaseUrl TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl + ", nowKey : " + keyForBaseUrl);
			if (isOccupiedOnBaseUrl){
				try {
					LOG.i(TAG, "catchBaseUrl - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl + ", nowKey : " + keyForBaseUrl);
					lockForBaseUrl.wait();
					LOG.i(TAG, "catchBaseUrl - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl + ", nowKey : " + keyForBaseUrl);
					return catchBaseUrl();
				} catch (InterruptedException e) {
					e.printStackTrace();
					int key = catchBaseUrl();
					Thread.currentThread().interrupt();
					return key;
				}
			}
					
			synchronized (isOccupiedOnBaseUrl) {
				isOccupiedOnBaseUrl = true;
				keyForBaseUrl++; 
			}
			LOG.i(TAG, "catchBaseUrl - return!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl + ", nowKey : " + keyForBaseUrl);
			return keyForBaseUrl;
		}		
	}
	
	/**
	 * Throws unless the base url is claimed under this key; a null baseUrl is stored as EMPTY, and
	 * the waiters are then woken under lockForBaseUrl.
	 */
	public void commitBaseUrl(Context context, int key, String baseUrl) {
		synchronized (lockForBaseUrl) {
			LOG.i(TAG, "commitBaseUrl TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl + ", nowKey : " + keyForBaseUrl + ", inputKey " + key + ", value = " + baseUrl);
			if (!isOccupiedOnBaseUrl) {
				throw new RelayRuntimeException("It should be occupied!!");
			}
			
			if (keyForBaseUrl != key) {
				throw new RelayRuntimeException("Not matched key");
			}
			
			isOccupiedOnBaseUrl = false;
			mData.setBaseUrl(context, (baseUrl == null ? EMPTY : baseUrl));
			LOG.i(TAG, "commitBaseUrl - notifyAll!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl + ", nowKey : " + keyForBaseUrl);
			lockForBaseUrl.notifyAll();
		}		
	}
	
	/**
	 * Waits for any open base url claim to end, then reads the stored value.
	 */
	public String getBaseUrl(Context context) {
		String value;
		
		synchronized (lockForBaseUrl) {
			LOG.i(TAG, "getBaseUrl - TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl + ", nowKey : " + keyForBaseUrl);			
			if (isOccupiedOnBaseUrl) {
				try {
					LOG.i(TAG, "getBaseUrl - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl + ", nowKey : " + keyForBaseUrl);
					lockForBaseUrl.wait();
					LOG.i(TAG, "getBaseUrl - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl + ", nowKey : " + keyForBaseUrl);
					return getBaseUrl(context);
				} catch (InterruptedException e) {				
					e.printStackTrace();
					value = getBaseUrl(context);
					Thread.currentThread().interrupt();
					return value;
				}
			}
			
			value = mData.getBaseUrl(context);
			LOG.i(TAG, "getBaseUrl - return.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl + ", nowKey : " + keyForBaseUrl + ", value " + value);

			return value; 
		}
	}
		
	/**
	 * Claims base url2 under its own lock and counter, independent of the first base url.
	 */
	public int catchBaseUrl2() {
		synchronized (lockForBaseUrl2) {
			LOG.i(TAG, "catchBaseUrl2 TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl2 + ", nowKey : " + keyForBaseUrl2);
			if (isOccupiedOnBaseUrl2){
				try {
					LOG.i(TAG, "catchBaseUrl2 - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl2 + ", nowKey : " + keyForBaseUrl2);
					lockForBaseUrl2.wait();
					LOG.i(TAG, "catchBaseUrl2 - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl2 + ", nowKey : " + keyForBaseUrl2);
					return catchBaseUrl2();
				} catch (InterruptedException e) {
					e.printStackTrace();
					int key = catchBaseUrl2();
					Thread.currentThread().interrupt();
					return key;
				}
			}
					
			synchronized (isOccupiedOnBaseUrl2) {
				isOccupiedOnBaseUrl2 = true;
				keyForBaseUrl2++; 
			}
			LOG.i(TAG, "catchBaseUrl2 - return!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl2 + ", nowKey : " + keyForBaseUrl2);
			return keyForBaseUrl2;
		}		
	}
	
	/**
	 * Checks the claim and key, stores baseUrl2 (EMPTY for null), clears the flag and wakes the
	 * waiters under lockForBaseUrl2.
	 */
	public void commitBaseUrl2(Context context, int key, String baseUrl2) {
		synchronized (lockForBaseUrl2) {
			LOG.i(TAG, "commitBaseUrl2 TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl2 + ", nowKey : " + keyForBaseUrl2 + ", inputKey " + key + ", value = " + baseUrl2);
			if (!isOccupiedOnBaseUrl2) {
				throw new RelayRuntimeException("It should be occupied!!");
			}
			
			if (keyForBaseUrl2 != key) {
				throw new RelayRuntimeException("Not matched key");
			}
			
			isOccupiedOnBaseUrl2 = false;
			mData.setBaseUrl2(context, (baseUrl2 == null ? EMPTY: baseUrl2));
			LOG.i(TAG, "commitBaseUrl2 - notifyAll!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl2 + ", nowKey : " + keyForBaseUrl2);
			lockForBaseUrl2.notifyAll();
		}		
	}
	
	/**
	 * Waits while base url2 is claimed, then returns the stored value.
	 */
	public String getBaseUrl2(Context context) {
		String value;
		
		synchronized (lockForBaseUrl2) {
			LOG.i(TAG, "getBaseUrl2 - TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl2 + ", nowKey : " + keyForBaseUrl2);			
			if (isOccupiedOnBaseUrl2) {
				try {
					LOG.i(TAG, "getBaseUrl2 - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl2 + ", nowKey : " + keyForBaseUrl2);
					lockForBaseUrl2.wait();
					LOG.i(TAG, "getBaseUrl2 - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl2 + ", nowKey : " + keyForBaseUrl2);
					return getBaseUrl2(context);
				} catch (InterruptedException e) {				
					e.printStackTrace();
					value = getBaseUrl2(context);
					Thread.currentThread().interrupt();
					return value;
				}
			}
			
			value = mData.getBaseUrl2(context);
			LOG.i(TAG, "getBaseUrl2 - return.. TID : " + Thread.currentThread().getId() + ", occupied : " + isOccupiedOnBaseUrl2 + ", nowKey : " + keyForBaseUrl2 + ", value " + value);

			return value; 
		}
	}
	
	/**
	 * Reads through the getter, so the result waits for any pending writer; only a stored EMPTY
	 * counts as invalid.
	 */
	public boolean isValidAccessToken(Context context) {
		return !EMPTY.equals(getAccessToken(context));
	}
		
	/**
	 * Writes EMPTY through a full catch/commit, so the reset waits its turn behind any writer and
	 * uses the key it was just given.
	 */
	private void resetAccessToken(Context context) {
		int key = catchAccessToken();
		commitAccessToken(context, key, EMPTY);
	}
		
	/**
	 * True when the stored user id differs from EMPTY, read after any open claim ends.
	 */
	public boolean isValidUserId(Context context) {
		return !EMPTY.equals(getUserId(context));
	}
	
	/**
	 * The log line reads the flag and key before claiming, so the values shown can change before
	 * catchUserId runs.
	 */
	public void resetUserId(Context context) {
		LOG.i(TAG, "resetUserId - " + isOccupiedOnUserId + ", nowKey : " + keyForUserId);
		int key = catchUserId();
		commitUserId(context, key, EMPTY);
	}
	
	/**
	 * True when the stored base url differs from EMPTY.
	 */
	public boolean isValidBaseUrl(Context context) {
		return !EMPTY.equals(getBaseUrl(context));
	}
		
	/**
	 * Claims the base url and commits EMPTY with the returned key, so the commit's key check
	 * always passes for this pair.
	 */
	public void resetBaseUrl(Context context) {
		int key = catchBaseUrl();
		commitBaseUrl(context, key, EMPTY);
	}
	
	/**
	 * True when the stored base url2 differs from EMPTY.
	 */
	public boolean isValidBaseUrl2(Context context) {
		return !EMPTY.equals(getBaseUrl2(context));
	}
	
	/**
	 * Resets base url2 to EMPTY through its catch/commit pair, waiting first for any open claim.
	 */
	public void resetBaseUrl2(Context context) {
		int key = catchBaseUrl2();
		commitBaseUrl2(context, key, EMPTY);
	}
	
	public boolean isValidDid(Context context) {
		return !EMPTY.equals(getDid(context));
	}
	
	/**
	 * Logs the did flag and key before and after the catch/commit pair that stores EMPTY.
	 */
	private void resetDid(Context context) {
		LOG.i(TAG, "resetDid - 1" + isOccupiedOnDid + ", nowKey : " + keyForDid);
		int key = catchDid();
		commitDid(context, key, EMPTY);
		LOG.i(TAG, "resetDid - 2" + isOccupiedOnDid + ", nowKey : " + keyForDid);
	}

}
