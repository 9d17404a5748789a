/*
 * Keeps five stored authentication values (the access token, did, user id and two base urls) from
 * being read while a writer holds them. Each value has its own monitor object, busy flag and key
 * counter. An acquire call waits until the value is free, marks it busy and returns the
 * incremented counter as a key. The commit call with that key stores the value through
 * SharedInformation, clears the flag and wakes every waiter. Getters wait while the value is busy
 * and then read storage, so every acquire must be followed by a commit or that value's readers and
 * writers block.
 */
package com.sec.android.sCloudRelayData.auth;

import android.content.Context;

import com.sec.android.sCloudRelayData.relay.RelayException;
import com.sec.android.sCloudSync.support.DataSyncLog;

/*
 * Singleton that guards the relay's authentication data (access token, did, user id and base urls).
 *
 * Each value is locked by an acquire call that hands out a key; the matching commit call stores the value
 * and wakes the threads waiting for it.
 */
public class AuthDataManager {
    /**
     * Busy flags, one per value, set by a successful acquire and cleared by the matching commit;
     * every write to them happens inside the matching lock's synchronized block.
     */
    private static Boolean accessTokenBusy = false;
    private static Boolean userIdBusy = false;
    private static Boolean didBusy = false;
    private static Boolean baseUrlBusy = false;
    private static Boolean baseUrl2Busy = false;

    /**
     * Monitor objects, one per value: each guards its own flag and key, and is the object its
     * waiters wait on and its commit notifies.
     */
    private static Object accessTokenLock = new Object();
    private static Object userIdLock = new Object();
    private static Object didLock = new Object();
    private static Object baseUrlLock = new Object();
    private static Object baseUrl2Lock = new Object();

    /**
     * Key counters: each successful acquire increments one and returns the new value, so the first
     * key handed out is 1. They are never reset, not even by resetAll, and a commit compares by
     * equality only, so a wrap past the int maximum still matches.
     */
    private static int accessTokenKey = 0;
    private static int userIdKey = 0;
    private static int didKey = 0;
    private static int baseUrlKey = 0;
    private static int baseUrl2Key = 0;

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares one instance and
     * the static flags, locks and keys above.
     */
    private final static AuthDataManager INSTANCE = new AuthDataManager();

    public static AuthDataManager getInstance() {
        return INSTANCE;
    }

    private String environment;
    private SharedInformation storage;

    /**
     * -1 after construction and after resetAll; any other value comes only from setState, and no
     * lock guards it.
     */
    private int state;

    private AuthDataManager() {
        state = -1;
        environment = "e";

        // Every value read or written below goes through the object returned by
        // SharedInformation.getInstance().
        storage = SharedInformation.getInstance();
    }

    public void resetAll(Context context) {
        // Each of the five resets acquires and commits on its own, so resetAll can block on any
        // value some other thread holds and continues only after that holder commits.
        state = -1;
        environment = "e";

        resetAccessToken(context);
        resetDid(context);
        resetUserId(context);
        resetBaseUrl(context);
        resetBaseUrl2(context);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isComplete(Context context) {
        // True only when all five stored values are non-empty. Each check goes through its getter,
        // so it may wait on a held value, and the && chain stops at the first empty one.
        return hasAccessToken(context) && hasBaseUrl(context) && hasBaseUrl2(context) && hasDid(context) && hasUserId(context);
    }


    /* functions related to 'accessoken' */
    public int acquireAccessToken() {
        // Waits while the token is held, then marks it held and returns the new key. After a
        // wakeup it calls itself again instead of going on, so the flag is re-checked under the
        // lock. When one notifyAll wakes several waiters, the first to re-enter takes the token
        // and the others wait again. Example: key at 3 and free, the call returns 4, and a second
        // caller waits until commitAccessToken(context, 4, value).
        synchronized(accessTokenLock) {
            DataSyncLog.debug("AuthDataManager", "catchAccessToken TID : "+Thread.currentThread().getId()+", occupied : "+accessTokenBusy+", nowKey : "+accessTokenKey);
            if (accessTokenBusy) {
                try {
                    DataSyncLog.debug("AuthDataManager", "catchAccessToken - wait!!.. TID : "+Thread.currentThread().getId()+", occupied : "+accessTokenBusy+", nowKey : "+accessTokenKey);
                    accessTokenLock.wait();
                    DataSyncLog.debug("AuthDataManager", "catchAccessToken - notified!!.. TID : "+Thread.currentThread().getId()+", occupied : "+accessTokenBusy+", nowKey : "+accessTokenKey);
                    return acquireAccessToken();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    int key = acquireAccessToken();
                    Thread.currentThread().interrupt();
                    return key;
                }
            }
            synchronized(accessTokenBusy) {
                accessTokenBusy = true;
                // Flag and key change together while accessTokenLock is held, so no other acquire,
                // commit or get can see one without the other.
                accessTokenKey++;
            }
            DataSyncLog.debug("AuthDataManager", "catchAccessToken - return!!.. TID : "+Thread.currentThread().getId()+", occupied : "+accessTokenBusy+", nowKey : "+accessTokenKey);
            return accessTokenKey;
        }
    }

    // commit : stores the value and wakes the threads waiting on the lock
    public void commitAccessToken(Context context, int inputKey, String value) {
        // A commit when the token is not held, or with a key other than the last one handed out,
        // throws RelayException and stores nothing. Example: key 4 committed, key 5 acquired; a
        // late commit with 4 now fails. A null value is stored as "", which hasAccessToken reports
        // as missing.
        synchronized(accessTokenLock) {
            DataSyncLog.debug("AuthDataManager", "commitAccessToken TID : "+Thread.currentThread().getId()+", occupied : "+accessTokenBusy+", nowKey : "+accessTokenKey+", inputKey "+inputKey);
            if (accessTokenBusy == false) {
                throw new RelayException("It should be occupied!!");
            } else if (accessTokenKey != inputKey) {
                throw new RelayException("Not matched key");
            } else {
                // Clearing the flag and storing both happen under the lock, so a getter can only
                // see the flag clear once the new value is stored.
                accessTokenBusy = false;
                storage.setAccessToken(context, value==null ? "" : value);

                DataSyncLog.debug("AuthDataManager", "commitAccessToken - notifyAll!!.. TID : "+Thread.currentThread().getId()+", occupied : "+accessTokenBusy+", nowKey : "+accessTokenKey);
                synchronized (accessTokenLock) {
                    accessTokenLock.notifyAll();
                }
            }
        }
    }

    public String getAccessToken(Context context) {
        // Blocks while a holder has the token, so it never returns a value that is about to be
        // replaced, and re-enters itself after each wakeup to check again. A free token returns
        // whatever storage holds, "" after a reset or a null commit.
        synchronized (accessTokenLock) {
            DataSyncLog.debug("AuthDataManager", "getAccessToken - TID : " + Thread.currentThread().getId() + ", occupied : " + accessTokenBusy + ", nowKey : " + accessTokenKey);
            if (accessTokenBusy) {
                try {
                    DataSyncLog.debug("AuthDataManager", "getAccessToken - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + accessTokenBusy + ", nowKey : " + accessTokenKey);
                    accessTokenLock.wait();
                    DataSyncLog.debug("AuthDataManager", "getAccessToken - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + accessTokenBusy + ", nowKey : " + accessTokenKey);
                    return getAccessToken(context);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    String value = getAccessToken(context);
                    Thread.currentThread().interrupt();
                    return value;
                }
            }
            String value = "";
            value = storage.getAccessToken(context);
            DataSyncLog.debug("AuthDataManager", "getAccessToken - return.. TID : " + Thread.currentThread().getId() + ", occupied : " + accessTokenBusy + ", nowKey : " + accessTokenKey);
            return value;
        }

    }


    /* functions related to 'did' */
    public int acquireDid() {
        // Same protocol as acquireAccessToken, on the did's own lock, flag and counter, so holding
        // the did never blocks callers of the other four values.
        synchronized(didLock) {
            DataSyncLog.debug("AuthDataManager", "catchDid TID : "+Thread.currentThread().getId()+", occupied : "+didBusy+", nowKey : "+didKey);
            if (didBusy) {
                try {
                    DataSyncLog.debug("AuthDataManager", "catchDid - wait!!.. TID : "+Thread.currentThread().getId()+", occupied : "+didBusy+", nowKey : "+didKey);
                    didLock.wait();
                    DataSyncLog.debug("AuthDataManager", "catchDid - notified!!.. TID : "+Thread.currentThread().getId()+", occupied : "+didBusy+", nowKey : "+didKey);
                    return acquireDid();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    int key = acquireDid();
                    Thread.currentThread().interrupt();
                    return key;
                }
            }
            synchronized(didBusy) {
                didBusy = true;
                didKey++;
            }
            DataSyncLog.debug("AuthDataManager", "catchDid - return!!.. TID : "+Thread.currentThread().getId()+", occupied : "+didBusy+", nowKey : "+didKey);
            return didKey;
        }
    }

    public void commitDid(Context context, int inputKey, String value) {
        // Throws RelayException when the did is not held or the key is stale; otherwise stores the
        // value, with null turned into "", and wakes all waiters.
        synchronized(didLock) {
            DataSyncLog.debug("AuthDataManager", "commitDid TID : "+Thread.currentThread().getId()+", occupied : "+didBusy+", nowKey : "+didKey+", inputKey "+inputKey+", value = "+value);
            if (didBusy == false) {
                throw new RelayException("It should be occupied!!");
            } else if (didKey != inputKey) {
                throw new RelayException("Not matched key");
            } else {
                didBusy = false;
                storage.setDid(context, value==null ? "" : value);

                DataSyncLog.debug("AuthDataManager", "commitDid - notifyAll!!.. TID : "+Thread.currentThread().getId()+", occupied : "+didBusy+", nowKey : "+didKey);
                synchronized (didLock) {
                    didLock.notifyAll();
                }
            }
        }
    }

    public String getDid(Context context) {
        // Waits while the did is held and rereads after each wakeup, then returns the stored did.
        synchronized (didLock) {
            DataSyncLog.debug("AuthDataManager", "getDid - TID : " + Thread.currentThread().getId() + ", occupied : " + didBusy + ", nowKey : " + didKey);
            if (didBusy) {
                try {
                    DataSyncLog.debug("AuthDataManager", "getDid - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + didBusy + ", nowKey : " + didKey);
                    didLock.wait();
                    DataSyncLog.debug("AuthDataManager", "getDid - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + didBusy + ", nowKey : " + didKey);
                    return getDid(context);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    String value = getDid(context);
                    Thread.currentThread().interrupt();
                    return value;
                }
            }
            String value = "";
            value = storage.getDid(context);
            DataSyncLog.debug("AuthDataManager", "getDid - return.. TID : " + Thread.currentThread().getId() + ", occupied : " + didBusy + ", nowKey : " + didKey + ", value " + value);
            return value;
        }
    }


    /* functions related to 'userid' */
    public int acquireUserId() {
        // Same acquire protocol for the user id: waits while it is held, then hands out the
        // incremented userIdKey.
        synchronized(userIdLock) {
            DataSyncLog.debug("AuthDataManager", "catchUserId TID : "+Thread.currentThread().getId()+", occupied : "+userIdBusy+", nowKey : "+userIdKey);
            if (userIdBusy) {
                try {
                    DataSyncLog.debug("AuthDataManager", "catchUserId - wait!!.. TID : "+Thread.currentThread().getId()+", occupied : "+userIdBusy+", nowKey : "+userIdKey);
                    userIdLock.wait();
                    DataSyncLog.debug("AuthDataManager", "catchUserId - notified!!.. TID : "+Thread.currentThread().getId()+", occupied : "+userIdBusy+", nowKey : "+userIdKey);
                    return acquireUserId();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    int key = acquireUserId();
                    Thread.currentThread().interrupt();
                    return key;
                }
            }
            synchronized(userIdBusy) {
                userIdBusy = true;
                userIdKey++;
            }
            DataSyncLog.debug("AuthDataManager", "catchUserId - return!!.. TID : "+Thread.currentThread().getId()+", occupied : "+userIdBusy+", nowKey : "+userIdKey);
            return userIdKey;
        }
    }

    // commit : stores the value and wakes the threads waiting on the lock
    public void commitUserId(Context context, int inputKey, String value) {
        // A commit without a matching acquire or with an old key fails with RelayException; a
        // successful one stores the value (null as "") and wakes all waiters on userIdLock, which
        // this thread already holds.
        synchronized(userIdLock) {
            DataSyncLog.debug("AuthDataManager", "commitUserId TID : "+Thread.currentThread().getId()+", occupied : "+userIdBusy+", nowKey : "+userIdKey+", inputKey "+inputKey+", value = "+value);
            if (userIdBusy == false) {
                throw new RelayException("It should be occupied!!");
            } else if (userIdKey != inputKey) {
                throw new RelayException("Not matched key");
            } else {
                userIdBusy = false;
                storage.setUserId(context, value==null ? "" : value);

                DataSyncLog.debug("AuthDataManager", "commitUserId - notifyAll!!.. TID : "+Thread.currentThread().getId()+", occupied : "+userIdBusy+", nowKey : "+userIdKey);
                userIdLock.notifyAll();
            }
        }
    }

    public String getUserId(Context context) {
        // Returns the stored user id once no holder has it; readers waiting here are woken by
        // commitUserId.
        synchronized (userIdLock) {
            DataSyncLog.debug("AuthDataManager", "getUserId - TID : " + Thread.currentThread().getId() + ", occupied : " + userIdBusy + ", nowKey : " + userIdKey);
            if (userIdBusy) {
                try {
                    DataSyncLog.debug("AuthDataManager", "getUserId - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + userIdBusy + ", nowKey : " + userIdKey);
                    userIdLock.wait();
                    DataSyncLog.debug("AuthDataManager", "getUserId - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + userIdBusy + ", nowKey : " + userIdKey);
                    return getUserId(context);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    String value = getUserId(context);
                    Thread.currentThread().interrupt();
                    return value;
                }
            }
            String value = "";
            value = storage.getUserId(context);
            DataSyncLog.debug("AuthDataManager", "getUserId - return.. TID : " + Thread.currentThread().getId() + ", occupied : " + userIdBusy + ", nowKey : " + userIdKey + ", value " + value);
            return value;
        }
    }


    /* functions related to 'baseurl' */
    public int acquireBaseUrl() {
        // Acquire for the first base url, on its own lock, so it can be held while the other
        // values stay free.
        synchronized(baseUrlLock) {
            DataSyncLog.debug("AuthDataManager", "catchBaseUrl TID : "+Thread.currentThread().getId()+", occupied : "+baseUrlBusy+", nowKey : "+baseUrlKey);
            if (baseUrlBusy) {
                try {
                    DataSyncLog.debug("AuthDataManager", "catchBaseUrl - wait!!.. TID : "+Thread.currentThread().getId()+", occupied : "+baseUrlBusy+", nowKey : "+baseUrlKey);
                    baseUrlLock.wait();
                    DataSyncLog.debug("AuthDataManager", "catchBaseUrl - notified!!.. TID : "+Thread.currentThread().getId()+", occupied : "+baseUrlBusy+", nowKey : "+baseUrlKey);
                    return acquireBaseUrl();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    int key = acquireBaseUrl();
                    Thread.currentThread().interrupt();
                    return key;
                }
            }
            synchronized(baseUrlBusy) {
                baseUrlBusy = true;
                baseUrlKey++;
            }
            DataSyncLog.debug("AuthDataManager", "catchBaseUrl - return!!.. TID : "+Thread.currentThread().getId()+", occupied : "+baseUrlBusy+", nowKey : "+baseUrlKey);
            return baseUrlKey;
        }
    }

    // commit : stores the value and wakes the threads waiting on the lock
    public void commitBaseUrl(Context context, int inputKey, String value) {
        // Checks the flag before the key, so an unheld base url reports "It should be occupied!!"
        // even when the key would match.
        synchronized(baseUrlLock) {
            DataSyncLog.debug("AuthDataManager", "commitBaseUrl TID : "+Thread.currentThread().getId()+", occupied : "+baseUrlBusy+", nowKey : "+baseUrlKey+", inputKey "+inputKey+", value = "+value);
            if (baseUrlBusy == false) {
                throw new RelayException("It should be occupied!!");
            } else if (baseUrlKey != inputKey) {
                throw new RelayException("Not matched key");
            } else {
                baseUrlBusy = false;
                storage.setBaseUrl(context, value==null ? "" : value);

                DataSyncLog.debug("AuthDataManager", "commitBaseUrl - notifyAll!!.. TID : "+Thread.currentThread().getId()+", occupied : "+baseUrlBusy+", nowKey : "+baseUrlKey);
                baseUrlLock.notifyAll();
            }
        }
    }

    public String getBaseUrl(Context context) {
        // Waits for any holder of the base url to commit, then reads it from storage.
        synchronized (baseUrlLock) {
            DataSyncLog.debug("AuthDataManager", "getBaseUrl - TID : " + Thread.currentThread().getId() + ", occupied : " + baseUrlBusy + ", nowKey : " + baseUrlKey);
            if (baseUrlBusy) {
                try {
                    DataSyncLog.debug("AuthDataManager", "getBaseUrl - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + baseUrlBusy + ", nowKey : " + baseUrlKey);
                    baseUrlLock.wait();
                    DataSyncLog.debug("AuthDataManager", "getBaseUrl - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + baseUrlBusy + ", nowKey : " + baseUrlKey);
                    return getBaseUrl(context);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    String value = getBaseUrl(context);
                    Thread.currentThread().interrupt();
                    return value;
                }
            }
            String value = "";
            value = storage.getBaseUrl(context);
            DataSyncLog.debug("AuthDataManager", "getBaseUrl - return.. TID : " + Thread.currentThread().getId() + ", occupied : " + baseUrlBusy + ", nowKey : " + baseUrlKey + ", value " + value);
            return value;
        }
    }

    /* functions related to 'baseurl2' */
    public int acquireBaseUrl2() {
        // Same acquire protocol for the second base url, with its own counter starting from 0.
        synchronized(baseUrl2Lock) {
            DataSyncLog.debug("AuthDataManager", "catchBaseUrl2 TID : "+Thread.currentThread().getId()+", occupied : "+baseUrl2Busy+", nowKey : "+baseUrl2Key);
            if (baseUrl2Busy) {
                try {
                    DataSyncLog.debug("AuthDataManager", "catchBaseUrl2 - wait!!.. TID : "+Thread.currentThread().getId()+", occupied : "+baseUrl2Busy+", nowKey : "+baseUrl2Key);
                    baseUrl2Lock.wait();
                    DataSyncLog.debug("AuthDataManager", "catchBaseUrl2 - notified!!.. TID : "+Thread.currentThread().getId()+", occupied : "+baseUrl2Busy+", nowKey : "+baseUrl2Key);
                    return acquireBaseUrl2();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    int key = acquireBaseUrl2();
                    Thread.currentThread().interrupt();
                    return key;
                }
            }
            synchronized(baseUrl2Busy) {
                baseUrl2Busy = true;
                baseUrl2Key++;
            }
            DataSyncLog.debug("AuthDataManager", "catchBaseUrl2 - return!!.. TID : "+Thread.currentThread().getId()+", occupied : "+baseUrl2Busy+", nowKey : "+baseUrl2Key);
            return baseUrl2Key;
        }
    }

    // commit : stores the value and wakes the threads waiting on the lock
    public void commitBaseUrl2(Context context, int inputKey, String value) {
        // Stores the second base url (null as "") only for the current holder's key, then wakes
        // all waiters.
        synchronized(baseUrl2Lock) {
            DataSyncLog.debug("AuthDataManager", "commitBaseUrl2 TID : "+Thread.currentThread().getId()+", occupied : "+baseUrl2Busy+", nowKey : "+baseUrl2Key+", inputKey "+inputKey+", value = "+value);
            if (baseUrl2Busy == false) {
                throw new RelayException("It should be occupied!!");
            } else if (baseUrl2Key != inputKey) {
                throw new RelayException("Not matched key");
            } else {
                baseUrl2Busy = false;
                storage.setBaseUrl2(context, value==null ? "" : value);

                DataSyncLog.debug("AuthDataManager", "commitBaseUrl2 - notifyAll!!.. TID : "+Thread.currentThread().getId()+", occupied : "+baseUrl2Busy+", nowKey : "+baseUrl2Key);
                baseUrl2Lock.notifyAll();
            }
        }
    }

    public String getBaseUrl2(Context context) {
        // Returns the stored second base url once no holder has it.
        synchronized (baseUrl2Lock) {
            DataSyncLog.debug("AuthDataManager", "getBaseUrl2 - TID : " + Thread.currentThread().getId() + ", occupied : " + baseUrl2Busy + ", nowKey : " + baseUrl2Key);
            if (baseUrl2Busy) {
                try {
                    DataSyncLog.debug("AuthDataManager", "getBaseUrl2 - wait!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + baseUrl2Busy + ", nowKey : " + baseUrl2Key);
                    baseUrl2Lock.wait();
                    DataSyncLog.debug("AuthDataManager", "getBaseUrl2 - notified!!.. TID : " + Thread.currentThread().getId() + ", occupied : " + baseUrl2Busy + ", nowKey : " + baseUrl2Key);
                    return getBaseUrl2(context);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    String value = getBaseUrl2(context);
                    Thread.currentThread().interrupt();
                    return value;
                }
            }
            String value = "";
            value = storage.getBaseUrl2(context);
            DataSyncLog.debug("AuthDataManager", "getBaseUrl2 - return.. TID : " + Thread.currentThread().getId() + ", occupied : " + baseUrl2Busy + ", nowKey : " + baseUrl2Key + ", value " + value);
            return value;
        }
    }

    public boolean hasAccessToken(Context context) {
        // Only the exact empty string counts as missing, which is what reset methods and null
        // commits leave behind. The read waits like getAccessToken if the token is held.
        String accessToken = getAccessToken(context);
        return !("".equals(accessToken));
    }

    private void resetAccessToken(Context context) {
        // Goes through acquire and commit instead of writing storage directly, so it waits for a
        // current holder and wakes any reader blocked on the token.
        int key = acquireAccessToken();
        commitAccessToken(context, key, "");
    }

    public boolean hasUserId(Context context) {
        // Only "" counts as no user id; the read may wait on a holder.
        String userId = getUserId(context);
        return !("".equals(userId));
    }

    public void resetUserId(Context context) {
        DataSyncLog.debug("AuthDataManager", "resetUserId - "+userIdBusy+", nowKey : "+userIdKey);
        // Public, unlike the access token and did resets; it still waits for any current holder
        // before clearing the value.
        int key = acquireUserId();
        commitUserId(context, key, "");
    }

    public boolean hasBaseUrl(Context context) {
        // Only "" counts as no base url; the read may wait on a holder.
        String baseurl = getBaseUrl(context);
        return !("".equals(baseurl));
    }

    public void resetBaseUrl(Context context) {
        // Clears the stored base url through the same acquire and commit path as a normal update.
        int key = acquireBaseUrl();
        commitBaseUrl(context, key, "");
    }

    public boolean hasBaseUrl2(Context context) {
        // Only "" counts as no second base url.
        String baseurl2 = getBaseUrl2(context);
        return !("".equals(baseurl2));
    }

    public void resetBaseUrl2(Context context) {
        // Clears the second base url, waiting first for any holder to commit.
        int key = acquireBaseUrl2();
        commitBaseUrl2(context, key, "");
    }

    public boolean hasDid(Context context) {
        // Only "" counts as no did; the read may wait on a holder.
        String did = getDid(context);
        return !("".equals(did));
    }

    private void resetDid(Context context) {
        DataSyncLog.debug("AuthDataManager", "resetDid - 1"+didBusy+", nowKey : "+didKey);
        // The key comes from this acquire, so the commit cannot fail the key check unless another
        // thread changes the did state in between, which the busy flag prevents.
        int key = acquireDid();
        commitDid(context, key, "");
        DataSyncLog.debug("AuthDataManager", "resetDid - 2"+didBusy+", nowKey : "+didKey);
    }
}
