/*
 * Client-side Binder proxy for IPushClientService. Each method obtains a request and a reply
 * Parcel, writes the interface token and its string arguments in order, and sends a blocking
 * transaction with a fixed code. It then rethrows any remote exception from the reply, reads the
 * result, and recycles both parcels in finally. Codes 1 to 6 and the argument order must match
 * PushClientServiceStub.onTransact, which reads them back on the service side.
 */
package com.sec.push.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PushClientServiceProxy
    implements IPushClientService
{
    /**
     * Binder of the remote service; asBinder returns it so the framework can identify this proxy.
     */
    private IBinder mRemote;

    PushClientServiceProxy(IBinder remote)
    {
        this.mRemote = remote;
    }

    public IBinder asBinder()
    {
        return this.mRemote;
    }

    public String[] getRegisteredApps()
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.sec.spp.push.IPushClientService");
            // Code 5 is getRegisteredApps on the stub; flag 0 makes a two-way call that waits for
            // the reply.
            mRemote.transact(5, _data, _reply, 0);
            // Must run before the result is read: it throws if the service side wrote an exception
            // instead of writeNoException.
            _reply.readException();
            // Reads back the array written by writeStringArray; a null array comes back as null.
            return _reply.createStringArray();
        }
        finally
        {
            // Both parcels go back to the pool on success and on exception, and neither may be
            // used afterwards.
            _reply.recycle();
            _data.recycle();
        }
    }

    public String getRegistrationId(String applicationPackage)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.sec.spp.push.IPushClientService");
            _data.writeString(applicationPackage);
            // Code 3 is getRegistrationId; the package string is the only argument.
            mRemote.transact(3, _data, _reply, 0);
            _reply.readException();
            return _reply.readString();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean isPushEnabled()
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.sec.spp.push.IPushClientService");
            mRemote.transact(4, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            // The stub writes 1 for true and 0 for false; any nonzero value is taken as true.
            boolean bool = false;
            if (_result != 0)
                bool = true;
            return bool;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void registerApp(String applicationPackage, String senderId)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.sec.spp.push.IPushClientService");
            _data.writeString(applicationPackage);
            // Package first, sender id second, matching the two readString calls in stub case 1.
            _data.writeString(senderId);
            mRemote.transact(1, _data, _reply, 0);
            _reply.readException();
            return;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void requestPush(String applicationPackage)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.sec.spp.push.IPushClientService");
            _data.writeString(applicationPackage);
            // Code 6 is requestPush; nothing is read back beyond the exception header.
            mRemote.transact(6, _data, _reply, 0);
            _reply.readException();
            return;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void unregisterApp(String applicationPackage)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.sec.spp.push.IPushClientService");
            _data.writeString(applicationPackage);
            // Code 2 is unregisterApp, with the package as its only argument.
            mRemote.transact(2, _data, _reply, 0);
            _reply.readException();
            return;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }
}
