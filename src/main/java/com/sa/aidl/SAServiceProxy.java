/*
 * Client side of SAService. Each method writes the interface token and its arguments into a
 * Parcel, sends them to the remote binder under a fixed code from 1 to 8, and reads back the
 * result. The receiving side must read the fields in exactly the order written here, as
 * SAServiceStub.onTransact does. Every call waits for the service's reply. Both Parcels come from
 * the pool and are recycled in finally, so they are returned even when transact or readException
 * throws.
 */
package com.sa.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SAServiceProxy implements SAService {
    /**
     * Binder of the service process; asBinder returns it, so passing the proxy on passes the same
     * remote object.
     */
    private IBinder remote;

    SAServiceProxy(IBinder obj) {
        remote = obj;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String requestAuthCode(String client_id, String client_secret, String mccCode, SACallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String retv;
        try {
            // The token lets enforceInterface on the receiving side reject a Parcel meant for
            // another interface.
            data.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            data.writeString(client_id);
            data.writeString(client_secret);
            data.writeString(mccCode);
            // A null callback is sent as a null binder, which SACallbackStub.asInterface on the
            // service side turns back into null.
            IBinder binder = callback != null ? callback.asBinder() : null;
            data.writeStrongBinder(binder);
            // Flags 0 makes this a two-way call, so the thread waits here until the reply arrives.
            remote.transact(1, data, reply, 0);
            // Rethrows any exception the service wrote into the reply. It must come before reading
            // the result, because the stub writes the no-exception marker ahead of the value.
            reply.readException();
            retv = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }

        return retv;
    }

    @Override
    public boolean hasAccount(String uid) throws RemoteException {
        boolean retv = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            data.writeString(uid);
            remote.transact(2, data, reply, 0);
            reply.readException();
            // The stub writes 1 for true and 0 for false.
            retv = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }

        return retv;
    }

    @Override
    public boolean startRequest(int requestId, String uid, Bundle data) throws RemoteException {
        boolean retv = true;
        Parcel datas = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            datas.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            datas.writeInt(requestId);
            datas.writeString(uid);
            // Writing 1 and then the Bundle, or just 0 for null, matches the presence flag the
            // stub reads before deciding whether to unpack a Bundle.
            if (data != null) {
                datas.writeInt(1);
                data.writeToParcel(datas, 0);
            } else {
                datas.writeInt(0);
            }

            // Code 3 selects startRequest in SAServiceStub. Codes 4 to 8 below select
            // cancelRequest, queryStatus, setOption, getOption and removeOption, in that order.
            remote.transact(3, datas, reply, 0);
            reply.readException();
            retv = reply.readInt() != 0;
        } finally {
            reply.recycle();
            datas.recycle();
        }

        return retv;
    }

    @Override
    public boolean cancelRequest(int requestId, String uid, Bundle data) throws RemoteException {
        boolean retv = true;
        Parcel datas = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            datas.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            datas.writeInt(requestId);
            datas.writeString(uid);
            if (data != null) {
                datas.writeInt(1);
                data.writeToParcel(datas, 0);
            } else {
                datas.writeInt(0);
            }

            remote.transact(4, datas, reply, 0);
            reply.readException();
            retv = reply.readInt() != 0;
        } finally {
            reply.recycle();
            datas.recycle();
        }

        return retv;
    }

    @Override
    public boolean queryStatus(int requestId, String uid, Bundle data) throws RemoteException {
        boolean retv = true;
        Parcel datas = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            datas.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            datas.writeInt(requestId);
            datas.writeString(uid);
            if (data != null) {
                datas.writeInt(1);
                data.writeToParcel(datas, 0);
            } else {
                datas.writeInt(0);
            }

            remote.transact(5, datas, reply, 0);
            reply.readException();
            retv = reply.readInt() != 0;
        } finally {
            reply.recycle();
            datas.recycle();
        }

        return retv;
    }

    @Override
    public boolean setOption(int requestId, String uid, Bundle data) throws RemoteException {
        boolean retv = true;
        Parcel datas = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            datas.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            datas.writeInt(requestId);
            datas.writeString(uid);
            if (data != null) {
                datas.writeInt(1);
                data.writeToParcel(datas, 0);
            } else {
                datas.writeInt(0);
            }

            remote.transact(6, datas, reply, 0);
            reply.readException();
            retv = reply.readInt() != 0;
        } finally {
            reply.recycle();
            datas.recycle();
        }

        return retv;
    }

    @Override
    public boolean getOption(int requestId, String uid, Bundle data) throws RemoteException {
        boolean retv = true;
        Parcel datas = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            datas.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            datas.writeInt(requestId);
            datas.writeString(uid);
            if (data != null) {
                datas.writeInt(1);
                data.writeToParcel(datas, 0);
            } else {
                datas.writeInt(0);
            }

            remote.transact(7, datas, reply, 0);
            // Only one int comes back. Anything the service puts into the Bundle stays on the
            // service side, because the Bundle travels only in the request.
            reply.readException();
            retv = reply.readInt() != 0;
        } finally {
            reply.recycle();
            datas.recycle();
        }

        return retv;
    }

    @Override
    public boolean removeOption(int requestId, String uid, Bundle data) throws RemoteException {
        boolean retv = true;
        Parcel datas = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            datas.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            datas.writeInt(requestId);
            datas.writeString(uid);
            if (data != null) {
                datas.writeInt(1);
                data.writeToParcel(datas, 0);
            } else {
                datas.writeInt(0);
            }

            remote.transact(8, datas, reply, 0);
            reply.readException();
            retv = reply.readInt() != 0;
        } finally {
            reply.recycle();
            datas.recycle();
        }

        return retv;
    }
}
