/*
 * Binder interface a client calls across processes. requestAuthCode passes three strings plus an
 * SACallback for later events and returns a string, and hasAccount takes a uid. Six more methods
 * each take an int, a caller uid and a Bundle that may be null, and return a boolean.
 */
package com.sa.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface SAService extends IInterface {
    String requestAuthCode(String client_id, String client_secret, String mccCode, SACallback callbackHandler) throws RemoteException;
    boolean hasAccount(String callerUid) throws RemoteException;
    boolean startRequest(int requestId, String callerUid, Bundle reqOption) throws RemoteException;
    boolean cancelRequest(int requestId, String callerUid, Bundle reqOption) throws RemoteException;
    boolean queryStatus(int requestId, String callerUid, Bundle reqOption) throws RemoteException;
    boolean setOption(int option, String callerUid, Bundle reqOption) throws RemoteException;
    boolean getOption(int option, String callerUid, Bundle reqOption) throws RemoteException;
    boolean removeOption(int option, String callerUid, Bundle reqOption) throws RemoteException;
}
