/*
 * Turns each SACallback method into one binder transaction on the wrapped IBinder. Every callback
 * passes its transaction code and arguments to send. send writes the interface token, the request
 * id, the success flag as 0 or 1 and an optional Bundle behind a presence flag, then waits for the
 * reply. Parcels are obtained and recycled on each call, so the remote binder is the only state
 * the proxy keeps.
 */
package com.sa.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of SACallback: each call is sent with the transaction code SACallbackStub reads
 * (1 onResult .. 6 onTimeout).
 */
class SACallbackProxy implements SACallback {
    private IBinder remote;

    SACallbackProxy(IBinder obj) {
        remote = obj;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Writes in a fixed order that the receiving side must read in the same order: token,
     * requestId, isSuccess as an int, then either 1 followed by the bundle or 0 alone.
     */
    private void send(int code, int requestId, boolean isSuccess, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.msc.sa.aidl.ISACallback");
            data.writeInt(requestId);
            data.writeInt(isSuccess ? 1 : 0);
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Flags 0 makes a two-way call, so this thread waits until the remote has handled the
            // code and written its reply.
            remote.transact(code, data, reply, 0);
            // Rethrows here any exception that the remote side wrote into the reply.
            reply.readException();
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onResult(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
        send(1, requestId, isSuccess, resultData);
    }

    @Override
    public void onStatusChanged(int requestId, boolean isSuccess, Bundle statusData) throws RemoteException {
        send(2, requestId, isSuccess, statusData);
    }

    @Override
    public void onProgress(int requestId, boolean isSuccess, Bundle progressData) throws RemoteException {
        send(3, requestId, isSuccess, progressData);
    }

    @Override
    public void onComplete(int requestId, boolean isSuccess, Bundle completeData) throws RemoteException {
        send(4, requestId, isSuccess, completeData);
    }

    @Override
    public void onCancel(int requestId, boolean isSuccess, Bundle cancelData) throws RemoteException {
        send(5, requestId, isSuccess, cancelData);
    }

    @Override
    public void onTimeout(int requestId, boolean isSuccess, Bundle timeoutData) throws RemoteException {
        send(6, requestId, isSuccess, timeoutData);
    }
}
