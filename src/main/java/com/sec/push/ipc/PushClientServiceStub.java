/*
 * Service-side base for IPushClientService. Subclasses implement the six interface methods.
 * onTransact matches each transaction code, checks the interface token, calls the matching method,
 * and writes the reply in the layout PushClientServiceProxy expects. asInterface gives clients
 * either a local implementation or a proxy around a remote binder.
 */
package com.sec.push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PushClientServiceStub extends Binder implements IPushClientService
{
    public static IPushClientService asInterface(IBinder obj)
    {
        if (obj == null)
            return null;
        // If the binder reports a local implementation for this descriptor, it is used directly;
        // otherwise calls go through a new proxy.
        IInterface iin = obj.queryLocalInterface("com.sec.spp.push.IPushClientService");
        if ((iin != null) && ((iin instanceof IPushClientService)))
            return (IPushClientService)iin;
        return new PushClientServiceProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        switch (code)
        {
        // Unknown codes fall back to Binder's default handling.
        default:
            return super.onTransact(code, data, reply, flags);
        case 1:
            // enforceInterface throws when the caller's token does not match, so no argument is
            // read for a mismatched client.
            data.enforceInterface("com.sec.spp.push.IPushClientService");
            registerApp(data.readString(), data.readString());
            // writeNoException goes first so that the proxy's readException finds a clean header
            // before any result.
            reply.writeNoException();
            return true;
        case 2:
            data.enforceInterface("com.sec.spp.push.IPushClientService");
            unregisterApp(data.readString());
            reply.writeNoException();
            return true;
        case 3:
            data.enforceInterface("com.sec.spp.push.IPushClientService");
            String _result2 = getRegistrationId(data.readString());
            reply.writeNoException();
            reply.writeString(_result2);
            return true;
        case 4:
            data.enforceInterface("com.sec.spp.push.IPushClientService");
            boolean _result1 = isPushEnabled();
            reply.writeNoException();
            // Booleans travel as an int, 1 or 0, matching the proxy's nonzero test.
            reply.writeInt(_result1 ? 1 : 0);
            return true;
        case 5:
            data.enforceInterface("com.sec.spp.push.IPushClientService");
            String[] _result = getRegisteredApps();
            reply.writeNoException();
            reply.writeStringArray(_result);
            return true;
        case 6:
            data.enforceInterface("com.sec.spp.push.IPushClientService");
            requestPush(data.readString());
            reply.writeNoException();
            return true;
        // Answers the descriptor query with the same string the proxy writes as its interface
        // token.
        case IBinder.INTERFACE_TRANSACTION:
            // interface descriptor query
            reply.writeString("com.sec.spp.push.IPushClientService");
            return true;
        }
    }
}
