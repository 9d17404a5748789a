/*
 * Callback contract for delivering six kinds of event across Binder. Each event carries a request
 * id, a success flag and a Bundle that may be null. SACallbackStub decodes incoming calls into
 * these methods, and TokenCallback implements them.
 */
package com.sa.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface SACallback extends IInterface {
    void onResult(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;
    void onStatusChanged(int requestId, boolean isSuccess, Bundle statusData) throws RemoteException;
    void onProgress(int requestId, boolean isSuccess, Bundle progressData) throws RemoteException;
    void onComplete(int requestId, boolean isSuccess, Bundle completeData) throws RemoteException;
    void onCancel(int requestId, boolean isSuccess, Bundle cancelData) throws RemoteException;
    void onTimeout(int requestId, boolean isSuccess, Bundle timeoutData) throws RemoteException;
}
